/*
 * Holds a result array of leave requests, each with a display name, leave type and name, status,
 * manager approval and remarks, reason, applied, from and to dates, day count, duration and
 * attachment, as strings.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class ManagerLeaveHistoryBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        private String leave_id;
        private String leave_type_id;
        private String name;
        private String display_name;
        private String leave_status;
        private String manager_approval;
        private String reason;
        private String manager_remarks;
        private String applied_date;
        private String from_date;
        private String to_date;
        /**
         * days_count and duration stay strings and need parsing for any maths.
         */
        private String days_count;
        private String duration;
        private String attechment;
        /**
         * checked is the only boolean and the only field with a setter. It starts false when the
         * parsed JSON has no such key, and setChecked changes it afterwards, so it can hold state
         * that did not come from the response.
         */
        private boolean checked;

        public String getLeave_id() {
            return leave_id;
        }

        public String getLeave_type_id() {
            return leave_type_id;
        }

        public String getName() {
            return name;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getLeave_status() {
            return leave_status;
        }

        public String getManager_approval() {
            return manager_approval;
        }

        public String getReason() {
            return reason;
        }

        public String getManager_remarks() {
            return manager_remarks;
        }

        public String getApplied_date() {
            return applied_date;
        }

        public String getFrom_date() {
            return from_date;
        }

        public String getTo_date() {
            return to_date;
        }

        public String getDays_count() {
            return days_count;
        }

        public String getDuration() {
            return duration;
        }

        public String getAttechment() {
            return attechment;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
