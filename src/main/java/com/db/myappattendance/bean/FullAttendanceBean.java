/*
 * Wraps a message, a status and a list of Result records, each giving one punch with user name,
 * empl_id, client name, timeoftrack, clock-in address and an in_range value. Unlike
 * AttendanceDetailSupervisorBean, its Result holds only clock-in data, with no clock-out address,
 * clock-out time or time difference. Result is a non-static inner class, so every Result is tied
 * to an enclosing instance and is created through one.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class FullAttendanceBean {

	private String message;

	/**
	 * The getter returns this list by reference, and it is null until setResult runs, so iterate
	 * only after checking it.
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
	public class Result
	{
		private String punch_type;

		private String client_name;

		private String user_name;

		private String empl_id;

		private String timeoftrack;

		private String clock_in_address;
		
		/**
		 * Kept as raw text, not a boolean; any string the caller sets is returned unchanged.
		 */
		private String in_range;

		public String getIn_range() {
			return in_range;
		}

		public void setIn_range(String in_range) {
			this.in_range = in_range;
		}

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


	}
}
