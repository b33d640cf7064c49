/*
 * A holiday date and name, both strings set only through the constructor, since the class has no
 * setters.
 */
package com.db.myappattendance.bean;

public class HolidayBean {

    private String holiday_date;
    private String holiday_name;

    public String getHoliday_date() {
        return holiday_date;
    }

    public String getHoliday_name() {
        return holiday_name;
    }

    public HolidayBean(String holiday_date, String holiday_name) {
        this.holiday_date = holiday_date;
        this.holiday_name = holiday_name;
    }
}
