/*
 * Holds one pending leave as three strings: a leave name plus from and to dates. The constructor
 * sets them once and getters read them back; nothing here parses or checks the dates.
 */
package com.db.myappattendance.bean;

public class PendingLeaveBean {

    private String leave_name;
    private String from_date;
    private String to_date;

    public String getLeave_name() {
        return leave_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public PendingLeaveBean(String leave_name, String from_date, String to_date) {
        this.leave_name = leave_name;
        this.from_date = from_date;
        this.to_date = to_date;
    }
}
