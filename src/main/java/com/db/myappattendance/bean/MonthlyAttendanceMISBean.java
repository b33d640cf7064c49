/*
 * Holds a result array with one row per date: day name and status, clock-in and clock-out, two
 * punch types, two in_range values and working hours. All are strings filled by reflection, since
 * there are no setters.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class MonthlyAttendanceMISBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        private String date;
        private String day_name;
        private String day_status;
        /**
         * Times are strings and may be null when the key is absent, so check them before parsing
         * or display.
         */
        private String clock_in;
        private String clock_out;
        private String punch_type;
        private String punch_type1;
        private String in_range;
        private String in_range1;
        /**
         * working_hours is text, not a number or duration, so parse it before adding rows
         * together.
         */
        private String working_hours;

        public String getDate() {
            return date;
        }

        public String getDay_name() {
            return day_name;
        }

        public String getDay_status() {
            return day_status;
        }

        public String getClock_in() {
            return clock_in;
        }

        public String getClock_out() {
            return clock_out;
        }

        public String getPunch_type() {
            return punch_type;
        }

        public String getPunch_type1() {
            return punch_type1;
        }

        public String getIn_range() {
            return in_range;
        }

        public String getIn_range1() {
            return in_range1;
        }

        public String getWorking_hours() {
            return working_hours;
        }
    }
}
