/*
 * Holds a result array with one entry per leave type: an id and name, plus balance, used and
 * carry-forward amounts.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class LeaveBalanceBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public static class Result {

        private String leave_id;
        private String leave_name;
        /**
         * The amounts are strings, so sums or comparisons need parsing first, and a non-numeric
         * value makes Integer.parseInt throw.
         */
        private String leave_balance;
        private String leave_used;
        private String carry_forward;

        public String getLeave_id() {
            return leave_id;
        }

        public String getLeave_name() {
            return leave_name;
        }

        public String getLeave_balance() {
            return leave_balance;
        }

        public String getLeave_used() {
            return leave_used;
        }

        public String getCarry_forward() {
            return carry_forward;
        }
    }
}
