/*
 * A display name and birth date pair, set only through the constructor since the class has no
 * setters; the date is kept as the given string.
 */
package com.db.myappattendance.bean;

public class BirthdayBean {

    private String display_name;
    private String birthdate;

    public String getDisplay_name() {
        return display_name;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public BirthdayBean(String display_name, String birthdate) {
        this.display_name = display_name;
        this.birthdate = birthdate;
    }
}
