/*
 * Collects the values for one clock event: clock id, user and client ids, clock-in and clock-out
 * date-times, latitude and longitude, battery level, beacon name and in_range, the mobile and
 * internet off flags, a comment and a user image. All fields are Strings with plain getters and
 * setters. The only constructor is the implicit no-argument one, so an instance starts with every
 * field null and is filled by setters in any order.
 */
package com.db.myappattendance.bean;

public class ClockInBean {

	/**
	 * Date-times are held as unparsed text; nothing here checks that clock_out_date_time comes
	 * after clock_in_date_time or that either one is present.
	 */
	private String clock_out_date_time;
	private String clock_id;
	/**
	 * is_mobile_off, is_internet_off and in_range are Strings rather than booleans, so whatever
	 * text the caller sets is kept and returned unchanged.
	 */
	private String is_mobile_off;
	private String in_range;
	private String beacon_name;
	private String clock_in_date_time;
	private String battery_level;
	private String longitude;
	private String user_id;
	private String latitude;
	private String client_id;
	private String is_internet_off;
	private String comment;
	private String user_image;

	public String getClock_out_date_time() {
		return clock_out_date_time;
	}

	public void setClock_out_date_time(String clock_out_date_time) {
		this.clock_out_date_time = clock_out_date_time;
	}

	public String getClock_id() {
		return clock_id;
	}

	public void setClock_id(String clock_id) {
		this.clock_id = clock_id;
	}

	public String getIs_mobile_off ()
	{
		return is_mobile_off;
	}

	public void setIs_mobile_off (String is_mobile_off)
	{
		this.is_mobile_off = is_mobile_off;
	}

	public String getIn_range() {
		return in_range;
	}

	public void setIn_range(String in_range) {
		this.in_range = in_range;
	}

	public String getBeacon_name() {
		return beacon_name;
	}

	public void setBeacon_name(String beacon_name) {
		this.beacon_name = beacon_name;
	}

	public String getClock_in_date_time() {
		return clock_in_date_time;
	}

	public void setClock_in_date_time(String clock_in_date_time) {
		this.clock_in_date_time = clock_in_date_time;
	}

	public String getBattery_level() {
		return battery_level;
	}

	public void setBattery_level(String battery_level) {
		this.battery_level = battery_level;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIs_internet_off() {
		return is_internet_off;
	}

	public void setIs_internet_off(String is_internet_off) {
		this.is_internet_off = is_internet_off;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
}
