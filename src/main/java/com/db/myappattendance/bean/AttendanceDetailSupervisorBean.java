/*
 * Carries a message, a status and a list of Result records, each describing one punch with user
 * name, empl_id, client name, clock-in and clock-out addresses and times, a time difference, a
 * status and a day type. Every value is kept as a String exactly as set, with no parsing or
 * validation, so callers convert times or differences themselves. Result is a non-static inner
 * class, so each Result belongs to an enclosing outer instance and must be created through one.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class AttendanceDetailSupervisorBean {

	private String message;

	/**
	 * The getter returns this same list reference, and it stays null until setResult is called, so
	 * readers should check it before iterating.
	 */
	private ArrayList<Result> result;

	private String status;

	public String getMessage ()
	{
		return message;
	}

	public void setMessage (String message)
	{
		this.message = message;
	}

	public ArrayList<Result> getResult ()
	{
		return result;
	}

	public void setResult (ArrayList<Result> result)
	{
		this.result = result;
	}

	public String getStatus ()
	{
		return status;
	}

	public void setStatus (String status)
	{
		this.status = status;
	}
	/**
	 * Because this class is non-static, building a Result outside this class needs an existing
	 * outer instance, as in outer.new Result().
	 */
	public class Result
	{
		private String punch_type;

		private String client_name;

		private String user_name;

		private String clock_out_address;

		private String empl_id;

		private String timeoftrack;

		/**
		 * Kept as given text; nothing here computes it from timeoftrack and timeoftrackout.
		 */
		private String time_diff;

		private String clock_in_address;

		private String timeoftrackout;

		private String status;

		private String day_type;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getEmpl_id() {
			return empl_id;
		}

		public void setEmpl_id(String empl_id) {
			this.empl_id = empl_id;
		}

		public String getTimeoftrack ()
		{
			return timeoftrack;
		}

		public void setTimeoftrack (String timeoftrack)
		{
			this.timeoftrack = timeoftrack;
		}

		public String getTimeoftrackout ()
		{
			return timeoftrackout;
		}

		public void setTimeoftrackout (String timeoftrackout)
		{
			this.timeoftrackout = timeoftrackout;
		}

		public String getTime_diff ()
		{
			return time_diff;
		}

		public void setTime_diff (String time_diff)
		{
			this.time_diff = time_diff;
		}

		public String getPunch_type ()
		{
			return punch_type;
		}

		public void setPunch_type (String punch_type)
		{
			this.punch_type = punch_type;
		}

		public String getClient_name ()
		{
			return client_name;
		}

		public void setClient_name (String client_name)
		{
			this.client_name = client_name;
		}

		public String getClock_in_address ()
		{
			return clock_in_address;
		}

		public void setClock_in_address (String clock_in_address)
		{
			this.clock_in_address = clock_in_address;
		}

		public String getClock_out_address ()
		{
			return clock_out_address;
		}

		public void setClock_out_address (String clock_out_address)
		{
			this.clock_out_address = clock_out_address;
		}

		public String getStatus ()
		{
			return status;
		}

		public void setStatus (String status)
		{
			this.status = status;
		}

		public String getDay_type() {
			return day_type;
		}

		public void setDay_type(String day_type) {
			this.day_type = day_type;
		}
	}
}
