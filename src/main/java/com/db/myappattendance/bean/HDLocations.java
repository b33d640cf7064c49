/*
 * A city id and name; toString returns the name for display, and getCity_id returns the id for
 * use.
 */
package com.db.myappattendance.bean;

public class HDLocations {

    private String city_id;
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    @Override
    public String toString() {
        return city_name;
    }
}
