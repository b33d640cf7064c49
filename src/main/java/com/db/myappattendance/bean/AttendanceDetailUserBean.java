/*
 * Holds a response whose result array carries one Result per attendance record, each with a user
 * name and id, times and status values as strings. Neither class has setters or constructors, so
 * values can only be filled by reflection, as Gson does for LoginBean, and the field names are the
 * keys it matches.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class AttendanceDetailUserBean {

    /**
     * This is null, not empty, when the parsed JSON has no result key, so check it before
     * iterating.
     */
    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        /**
         * Every value, times and differences included, is kept as a raw string, and callers must
         * parse it themselves.
         */
        private String day_type;
        private String status;
        private String timeoftrack;
        private String timeoftrackout;
        private String time_diff;
        private String in_range;
        private String in_range1;
        private String punch_type;
        private String punch_type1;
        private String user_name;
        private String user_id;

        public String getDay_type() {
            return day_type;
        }

        public String getStatus() {
            return status;
        }

        public String getTimeoftrack() {
            return timeoftrack;
        }

        public String getTimeoftrackout() {
            return timeoftrackout;
        }

        public String getTime_diff() {
            return time_diff;
        }

        public String getIn_range() {
            return in_range;
        }

        public String getIn_range1() {
            return in_range1;
        }

        public String getPunch_type() {
            return punch_type;
        }

        public String getPunch_type1() {
            return punch_type1;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
