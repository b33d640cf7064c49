/*
 * Unlike the other holders, result here is a single object rather than an array. It carries
 * pending_leave_array, a list of Pending_leave_array records with ids, a user name, leave name,
 * status, reason, from, to and applied dates, and a days value, all as strings.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class HRDashboard {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        /**
         * This is null when the JSON has no such key, so callers must check it before iterating.
         */
        private ArrayList<Pending_leave_array> pending_leave_array;

        public ArrayList<Pending_leave_array> getPending_leave_array() {
            return pending_leave_array;
        }
    }

    public static class Pending_leave_array {

        private String id;
        private String empl_id;
        private String user_name;
        private String leave_name;
        private String status;
        private String reason;
        private String from_date;
        private String to_date;
        private String applied_date;
        /**
         * days is a string too; parse it before any arithmetic, and expect null when the key is
         * absent.
         */
        private String days;

        public String getId() {
            return id;
        }

        public String getEmpl_id() {
            return empl_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getLeave_name() {
            return leave_name;
        }

        public String getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }

        public String getFrom_date() {
            return from_date;
        }

        public String getTo_date() {
            return to_date;
        }

        public String getApplied_date() {
            return applied_date;
        }

        public String getDays() {
            return days;
        }
    }
}
