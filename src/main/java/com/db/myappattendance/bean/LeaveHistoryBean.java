/*
 * Holds a result array of leave records: ids, a name, from and to dates, duration, day count,
 * reason, status, attachment, contact person and number, and a pre-planned value, all as strings.
 */
package com.db.myappattendance.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveHistoryBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    /**
     * Unlike the other holders, this one is Serializable, so a Result can travel in an Intent or
     * Bundle as a Serializable extra. Every field is a String, which keeps it serializable; a
     * field of a non-serializable type would make writing it throw.
     */
    public static class Result implements Serializable {

        private String leave_id;
        private String leave_type_id;
        private String name;
        private String from_date;
        private String to_date;
        private String duration;
        private String days_count;
        private String reason;
        private String leave_status;
        private String attechment;
        private String contact_person;
        private String contact_number;
        /**
         * Kept as a string, not a boolean, so checks on it must compare text.
         */
        private String is_leave_pre_planned;

        public String getLeave_id() {
            return leave_id;
        }

        public String getLeave_type_id() {
            return leave_type_id;
        }

        public String getName() {
            return name;
        }

        public String getFrom_date() {
            return from_date;
        }

        public String getTo_date() {
            return to_date;
        }

        public String getDuration() {
            return duration;
        }

        public String getDays_count() {
            return days_count;
        }

        public String getReason() {
            return reason;
        }

        public String getLeave_status() {
            return leave_status;
        }

        public String getAttechment() {
            return attechment;
        }

        public String getContact_person() {
            return contact_person;
        }

        public String getContact_number() {
            return contact_number;
        }

        public String getIs_leave_pre_planned() {
            return is_leave_pre_planned;
        }
    }
}
