/*
 * Wraps a list of Ticketdetails entries, each holding one request's subject, problem description,
 * display name, request and reply dates, assignee, status, engineer comments and feedback rate.
 * Every value is a String with a getter and setter and no validation. Ticketdetails is a
 * non-static inner class, so each entry needs an enclosing HDViewRequest instance to be created.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class HDViewRequest {
	/**
	 * Null until setTicketdetails is called; the getter returns the stored list itself, so changes
	 * made through it affect this object.
	 */
	private ArrayList<Ticketdetails> ticketdetails;

	public ArrayList<Ticketdetails> getTicketdetails() {
		return ticketdetails;
	}

	public void setTicketdetails(ArrayList<Ticketdetails> ticketdetails) {
		this.ticketdetails = ticketdetails;
	}
	public class Ticketdetails
	{
		/**
		 * reply_date and request_date are stored as unparsed text, and nothing here orders one
		 * against the other.
		 */
		private String reply_date;

		private String subject;

		/**
		 * Stored as a String, so a numeric rating must be parsed by the caller.
		 */
		private String feedback_rate;

		private String isd_eng_comments;

		private String status;

		private String name_display;

		private String request_date;

		private String it_service_ticket_id;
		
		private String it_problem_desc;
		
		private String assignedto;

		

		public String getIsd_eng_comments() {
			return isd_eng_comments;
		}

		public void setIsd_eng_comments(String isd_eng_comments) {
			this.isd_eng_comments = isd_eng_comments;
		}

		public String getIt_service_ticket_id() {
			return it_service_ticket_id;
		}

		public void setIt_service_ticket_id(String it_service_ticket_id) {
			this.it_service_ticket_id = it_service_ticket_id;
		}

		public String getFeedback_rate() {
			return feedback_rate;
		}

		public void setFeedback_rate(String feedback_rate) {
			this.feedback_rate = feedback_rate;
		}

		public String getIt_problem_desc() {
			return it_problem_desc;
		}

		public void setIt_problem_desc(String it_problem_desc) {
			this.it_problem_desc = it_problem_desc;
		}

		public String getSubject ()
		{
			return subject;
		}

		public void setSubject (String subject)
		{
			this.subject = subject;
		}

		public String getName_display ()
		{
			return name_display;
		}

		public void setName_display (String name_display)
		{
			this.name_display = name_display;
		}

		public String getRequest_date ()
		{
			return request_date;
		}

		public void setRequest_date (String request_date)
		{
			this.request_date = request_date;
		}

		public String getAssignedto ()
		{
			return assignedto;
		}

		public void setAssignedto (String assignedto)
		{
			this.assignedto = assignedto;
		}

		public String getStatus ()
		{
			return status;
		}

		public void setStatus (String status)
		{
			this.status = status;
		}

		public String getReply_date() {
			return reply_date;
		}

		public void setReply_date(String reply_date) {
			this.reply_date = reply_date;
		}

		
	}
		
}
