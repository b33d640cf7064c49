/*
 * Holds one attendance response as plain values: a message and status string at the top, and a
 * Result that carries per-period totals plus three lists of per-day entries. Nothing here
 * computes, validates or converts anything; each getter returns exactly what the matching setter
 * last stored. The nested types are non-static inner classes, so each instance is bound to an
 * enclosing MyAttendanceBean and has to be created through one. Present_array and
 * Out_of_range_array declare identical fields, and Result keeps a list of each alongside a list of
 * plain strings for absent_array.
 */
package com.db.myappattendance.bean;

import java.util.ArrayList;

/**
 * The top-level fields start as null and stay so until their setters run, so callers reading
 * getResult() before setResult() must expect null.
 */
public class MyAttendanceBean {

    private String message;
    private Result result;
    private String status;

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
    }

    public Result getResult ()
    {
        return result;
    }

    public void setResult (Result result)
    {
        this.result = result;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    /**
     * Being a non-static inner class, a Result can only be made from an existing outer instance,
     * for example bean.new Result(), and it keeps a reference to that instance.
     */
    public class Result
    {
        /**
         * Every total is kept as a String with no parsing, so a value such as present "12" stays
         * text; callers convert it themselves, for example Integer.parseInt, and must handle null
         * or non-numeric values.
         */
        private String absent;

        private String days;

        private String holiday;

        private String id;

        private String leave;

        private String month;

        private String out_of_range;

        private String passed_days;

        private String present;

        /**
         * The three lists start as empty ArrayLists, so their getters return an empty list rather
         * than null until a setter passes null. They have package access, unlike the private
         * fields, so code in this package can reach them without the accessors.
         */
        ArrayList<Out_of_range_array> out_of_range_array = new ArrayList<>();

        ArrayList<Present_array> present_array = new ArrayList<>();

        /**
         * Absent entries are bare strings, while the present and out-of-range lists hold record
         * objects with clock-in and clock-out details.
         */
        ArrayList<String> absent_array = new ArrayList<>();


        /**
         * Returns the list itself, not a copy, so adding or removing items through the result
         * changes this Result.
         */
        public ArrayList<String> getAbsent_array() {
            return absent_array;
        }

        /**
         * Stores the given reference as is; passing null replaces the empty default, and
         * getAbsent_array() then returns null.
         */
        public void setAbsent_array(ArrayList<String> absent_array) {
            this.absent_array = absent_array;
        }

        /**
         * Returns the live list, so changes made by the caller show up in this Result.
         */
        public ArrayList<Out_of_range_array> getOut_of_range_array() {
            return out_of_range_array;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list are
         * seen here too.
         */
        public void setOut_of_range_array(ArrayList<Out_of_range_array> out_of_range_array) {
            this.out_of_range_array = out_of_range_array;
        }

        public ArrayList<Present_array> getPresent_array() {
            return present_array;
        }

        /**
         * Passing null here makes getPresent_array() return null instead of the initial empty
         * list.
         */
        public void setPresent_array(ArrayList<Present_array> present_array) {
            this.present_array = present_array;
        }

        public String getAbsent ()
        {
            return absent;
        }

        public void setAbsent (String absent)
        {
            this.absent = absent;
        }

        public String getPassed_days ()
        {
            return passed_days;
        }

        public void setPassed_days (String passed_days)
        {
            this.passed_days = passed_days;
        }

        /**
         * This count is separate from out_of_range_array; nothing in the class keeps the string
         * total in step with the list's size.
         */
        public String getOut_of_range ()
        {
            return out_of_range;
        }

        public void setOut_of_range (String out_of_range)
        {
            this.out_of_range = out_of_range;
        }


        public String getHoliday ()
        {
            return holiday;
        }

        public void setHoliday (String holiday)
        {
            this.holiday = holiday;
        }

        public String getId ()
        {
            return id;
        }

        public void setId (String id)
        {
            this.id = id;
        }

        public String getPresent ()
        {
            return present;
        }

        public void setPresent (String present)
        {
            this.present = present;
        }

        public String getDays ()
        {
            return days;
        }

        public void setDays (String days)
        {
            this.days = days;
        }

        public String getLeave ()
        {
            return leave;
        }

        public void setLeave (String leave)
        {
            this.leave = leave;
        }

        public String getMonth ()
        {
            return month;
        }

        public void setMonth (String month)
        {
            this.month = month;
        }
    }

    /**
     * One entry of the present list, bound to an outer MyAttendanceBean like Result. It has the
     * same fields as Out_of_range_array but is a distinct type, so moving an entry between the two
     * lists means copying each field across.
     */
    public class Present_array
    {
        /**
         * Coordinates are Strings, so a caller needing a number must parse them, for example
         * Double.parseDouble, and deal with null when a value was never set.
         */
        private String clock_in_latitude;

        private String clock_out_latitude;

        /**
         * The in-range markers are Strings rather than booleans, so tests on them compare text.
         */
        private String clock_in_in_range;

        private String clock_out_date_time;

        private String clock_out_in_range;

        private String clock_out_longitude;

        private String clock_in_longitude;

        /**
         * Date-time values are stored as given; no format is enforced, so any comparison or
         * ordering needs the caller to parse them.
         */
        private String clock_in_date_time;

        private String client_name;

        private String clock_in_address;

        private String clock_out_address;

        public String getClock_in_address ()
        {
            return clock_in_address;
        }

        public void setClock_in_address (String clock_in_address)
        {
            this.clock_in_address = clock_in_address;
        }

        public String getClock_out_in_range ()
        {
            return clock_out_in_range;
        }

        public void setClock_out_in_range (String clock_out_in_range)
        {
            this.clock_out_in_range = clock_out_in_range;
        }

        public String getClock_in_in_range ()
        {
            return clock_in_in_range;
        }

        public void setClock_in_in_range (String clock_in_in_range)
        {
            this.clock_in_in_range = clock_in_in_range;
        }

        public String getClock_out_address ()
        {
            return clock_out_address;
        }

        public void setClock_out_address (String clock_out_address)
        {
            this.clock_out_address = clock_out_address;
        }

        public String getClock_in_latitude ()
        {
            return clock_in_latitude;
        }

        public void setClock_in_latitude (String clock_in_latitude)
        {
            this.clock_in_latitude = clock_in_latitude;
        }

        public String getClock_out_latitude ()
        {
            return clock_out_latitude;
        }

        public void setClock_out_latitude (String clock_out_latitude)
        {
            this.clock_out_latitude = clock_out_latitude;
        }

        public String getClock_in_date_time ()
        {
            return clock_in_date_time;
        }

        public void setClock_in_date_time (String clock_in_date_time)
        {
            this.clock_in_date_time = clock_in_date_time;
        }

        public String getClock_out_date_time ()
        {
            return clock_out_date_time;
        }

        public void setClock_out_date_time (String clock_out_date_time)
        {
            this.clock_out_date_time = clock_out_date_time;
        }

        public String getClient_name ()
        {
            return client_name;
        }

        public void setClient_name (String client_name)
        {
            this.client_name = client_name;
        }

        public String getClock_in_longitude ()
        {
            return clock_in_longitude;
        }

        public void setClock_in_longitude (String clock_in_longitude)
        {
            this.clock_in_longitude = clock_in_longitude;
        }

        public String getClock_out_longitude ()
        {
            return clock_out_longitude;
        }

        public void setClock_out_longitude (String clock_out_longitude)
        {
            this.clock_out_longitude = clock_out_longitude;
        }
    }


    /**
     * Mirrors Present_array field for field, for entries kept in out_of_range_array; changes to
     * one class's fields are not carried over to the other.
     */
    public class Out_of_range_array
    {
        /**
         * As in Present_array, every coordinate, flag and timestamp here is an unparsed String,
         * null until its setter is called.
         */
        private String clock_in_latitude;

        private String clock_out_latitude;

        private String clock_in_in_range;

        private String clock_out_date_time;

        private String clock_out_in_range;

        private String clock_out_longitude;

        private String clock_in_longitude;

        private String clock_in_date_time;

        private String client_name;

        private String clock_in_address;

        private String clock_out_address;

        public String getClock_in_address ()
        {
            return clock_in_address;
        }

        public void setClock_in_address (String clock_in_address)
        {
            this.clock_in_address = clock_in_address;
        }

        public String getClock_out_in_range ()
        {
            return clock_out_in_range;
        }

        public void setClock_out_in_range (String clock_out_in_range)
        {
            this.clock_out_in_range = clock_out_in_range;
        }

        public String getClock_in_in_range ()
        {
            return clock_in_in_range;
        }

        public void setClock_in_in_range (String clock_in_in_range)
        {
            this.clock_in_in_range = clock_in_in_range;
        }

        public String getClock_out_address ()
        {
            return clock_out_address;
        }

        public void setClock_out_address (String clock_out_address)
        {
            this.clock_out_address = clock_out_address;
        }

        public String getClock_in_latitude ()
        {
            return clock_in_latitude;
        }

        public void setClock_in_latitude (String clock_in_latitude)
        {
            this.clock_in_latitude = clock_in_latitude;
        }

        public String getClock_out_latitude ()
        {
            return clock_out_latitude;
        }

        public void setClock_out_latitude (String clock_out_latitude)
        {
            this.clock_out_latitude = clock_out_latitude;
        }

        public String getClock_in_date_time ()
        {
            return clock_in_date_time;
        }

        public void setClock_in_date_time (String clock_in_date_time)
        {
            this.clock_in_date_time = clock_in_date_time;
        }

        public String getClock_out_date_time ()
        {
            return clock_out_date_time;
        }

        public void setClock_out_date_time (String clock_out_date_time)
        {
            this.clock_out_date_time = clock_out_date_time;
        }

        public String getClient_name ()
        {
            return client_name;
        }

        public void setClient_name (String client_name)
        {
            this.client_name = client_name;
        }

        public String getClock_in_longitude ()
        {
            return clock_in_longitude;
        }

        public void setClock_in_longitude (String clock_in_longitude)
        {
            this.clock_in_longitude = clock_in_longitude;
        }

        public String getClock_out_longitude ()
        {
            return clock_out_longitude;
        }

        public void setClock_out_longitude (String clock_out_longitude)
        {
            this.clock_out_longitude = clock_out_longitude;
        }
    }
}
