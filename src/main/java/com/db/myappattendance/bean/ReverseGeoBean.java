/*
 * Carries a reverse-geocoding request or result between AttendanceActivity and its geocoding
 * tasks: a location with a type on the way in, and an address with or without that type on the way
 * out.
 */
package com.db.myappattendance.bean;

import android.location.Location;

public class ReverseGeoBean {

    private Location location;
    private String type;
    private String address;

    public ReverseGeoBean(Location location, String type) {
        this.location = location;
        this.type = type;
    }

    /**
     * Any field a constructor does not set stays null.
     */
    public ReverseGeoBean(String type, String address) {
        this.type = type;
        this.address = address;
    }

    public ReverseGeoBean(String address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }
}
