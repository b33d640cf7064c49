/*
 * Carries the data for one day cell of the calendar grid: its Date, text fields for a date string,
 * class name, attendance label and text color, and a today flag, with plain getters and setters
 * that do no checking.
 */
package com.db.myappattendance.my_calendar;

import java.util.Date;

public class CalendarBean {

    /**
     * These fields are package-private, so the adapter in this package can read isToday directly
     * without the getter.
     */
    String  strDate,className,textColor,attendance;
    boolean isToday;
    Date  date;

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }


    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
