/*
 * Holds a list of shifts, each with an id, a shift type, and from and to times kept as strings.
 * Result is a non-static inner class, so each instance needs an enclosing ShiftsBean.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class ShiftsBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public class Result {

        private String id;
        private String shift_type;
        private String from_time;
        private String to_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setShift_type(String shift_type) {
            this.shift_type = shift_type;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time;
        }

        public void setTo_time(String to_time) {
            this.to_time = to_time;
        }

        @Override
        public String toString() {
            // The text form is the shift type alone, or null when it was never set.
            return shift_type;
        }
    }
}
