/*
 * Holds a list of state names. Each Result wraps one name and returns it from toString, which
 * gives null when the name is unset.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class StateBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public class Result {

        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return state;
        }
    }
}
