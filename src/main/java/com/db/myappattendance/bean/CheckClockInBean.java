/*
 * Holds a result array of clock-in records, each with an id, a punch type, a client id and type,
 * latitude and longitude, a clock-in date-time and the client's name and address, all as strings.
 * With no setters, the values come only from reflective parsing.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class CheckClockInBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        private String id;
        private String punch_type;
        private String client_id;
        private String client_type;
        /**
         * The coordinates are strings and must be parsed before any distance maths; an absent key
         * leaves them null.
         */
        private String latitude;
        private String longitude;
        private String clock_in_date_time;
        private String client_name;
        private String client_address;

        public String getId() {
            return id;
        }

        public String getPunch_type() {
            return punch_type;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getClient_type() {
            return client_type;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getClock_in_date_time() {
            return clock_in_date_time;
        }

        public String getClient_name() {
            return client_name;
        }

        public String getClient_address() {
            return client_address;
        }
    }
}
