/*
 * Holds a result array of calendar events with a title, start, end, background colour and class
 * name, all as strings. Unlike most holders here, Result has setters, so its values can be changed
 * after it is filled.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

public class CalendarEventsBean {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    /**
     * This is a non-static inner class, so building one directly needs an enclosing instance, as
     * in outer.new Result().
     */
    public class Result {

        private String title;
        private String start;
        private String end;
        private String backgroundColor;
        private String className;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
