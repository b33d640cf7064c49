/*
 * Holds a result array of punch records, each with a client name and address, a punch type, an
 * in_range value and a clock-in date-time, all as strings. There are no setters, so only
 * reflective parsing fills these fields.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class AttendanceHistoryBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        private String client_name;
        private String client_address;
        private String punch_type;
        private String in_range;
        /**
         * The date and the time stay together in one raw string.
         */
        private String clock_in_date_time;

        public String getClient_name() {
            return client_name;
        }

        public String getClient_address() {
            return client_address;
        }

        public String getPunch_type() {
            return punch_type;
        }

        public String getIn_range() {
            return in_range;
        }

        public String getClock_in_date_time() {
            return clock_in_date_time;
        }
    }
}
