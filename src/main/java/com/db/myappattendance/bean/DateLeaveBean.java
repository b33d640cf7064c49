/*
 * A date string paired with a flag for whether it is marked as applied, both set only by the
 * constructor.
 */
package com.db.myappattendance.bean;

public class DateLeaveBean {

    private String date;
    private boolean applied;

    public String getDate() {
        return date;
    }

    public boolean isApplied() {
        return applied;
    }

    public DateLeaveBean(String date, boolean applied) {
        this.date = date;
        this.applied = applied;
    }
}
