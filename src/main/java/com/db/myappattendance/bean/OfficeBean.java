/*
 * Holds a result array of locations, each with an id, a name, an address, coordinates, a radius
 * and a beacon_name list. Each entry in that list is a Beacon_name with a mac id and a name.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class OfficeBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        private String id;
        private String client_name;
        private String client_address;
        private String latitude;
        private String longitude;
        /**
         * The radius and coordinates are strings, and a distance check must parse them first.
         */
        private String radius;
        private ArrayList<Beacon_name> beacon_name;

        public String getId() {
            return id;
        }

        public String getClient_name() {
            return client_name;
        }

        public String getClient_address() {
            return client_address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getRadius() {
            return radius;
        }

        public ArrayList<Beacon_name> getBeacon_name() {
            return beacon_name;
        }

        /**
         * Returns client_name, so a spinner or list adapter shows the location name while the
         * Result itself still carries its id and coordinates.
         */
        @Override
        public String toString() {
            return client_name;
        }
    }

    public static class Beacon_name {

        private String beacon_mac_id;
        private String beacon_name;

        public String getBeacon_mac_id() {
            return beacon_mac_id;
        }

        public String getBeacon_name() {
            return beacon_name;
        }
    }
}
