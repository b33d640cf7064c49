/*
 * Holds one service response: a message and a status string plus a Result whose fields are all
 * strings covering shift times, reminder settings, punch values, two auto-punch flags and a day
 * status. The class only stores and returns values; no field is parsed, checked or derived from
 * another. Result is a non-static inner class, so it has to be created from an existing
 * ServiceDataBean.
 */
package com.db.myappattendance.bean;

/**
 * Fields are null until set, so getResult() returns null until setResult() has been called.
 */
public class ServiceDataBean {
    private String message;

    private Result result;

    private String status;

    public Result getResult ()
    {
        return result;
    }

    public void setResult (Result result)
    {
        this.result = result;
    }

    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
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
     * Requires an outer instance to create, for example data.new Result(), and holds a reference
     * to it.
     */
    public class Result
    {
        private String out_punch_in;

        private String out_punch_out;

        /**
         * Shift times are kept as text in whatever form they were set; working out durations or
         * comparing against the current time means parsing them first.
         */
        private String shift_end_time;

        private String reminder_time_after_shift_time;

        /**
         * This flag and user_auto_punch_flag are separate fields; the class does not combine them
         * or keep them consistent, so a caller deciding on auto punch must read both.
         */
        private String auto_punch_flag;

        private String before_shift_time_notification;

        private String user_auto_punch_flag;

        private String shift_start_time;

        /**
         * Frequency and reminder offsets are Strings, so numeric use needs a parse such as
         * Integer.parseInt, with null and non-numeric text handled by the caller.
         */
        private String reminder_frequency;

        private String day_status;

        public String getOut_punch_in ()
        {
            return out_punch_in;
        }

        public void setOut_punch_in (String out_punch_in)
        {
            this.out_punch_in = out_punch_in;
        }

        public String getOut_punch_out ()
        {
            return out_punch_out;
        }

        public void setOut_punch_out (String out_punch_out)
        {
            this.out_punch_out = out_punch_out;
        }

        public String getShift_end_time ()
        {
            return shift_end_time;
        }

        public void setShift_end_time (String shift_end_time)
        {
            this.shift_end_time = shift_end_time;
        }

        public String getReminder_time_after_shift_time ()
        {
            return reminder_time_after_shift_time;
        }

        public void setReminder_time_after_shift_time (String reminder_time_after_shift_time)
        {
            this.reminder_time_after_shift_time = reminder_time_after_shift_time;
        }

        public String getAuto_punch_flag ()
        {
            return auto_punch_flag;
        }

        public void setAuto_punch_flag (String auto_punch_flag)
        {
            this.auto_punch_flag = auto_punch_flag;
        }

        public String getBefore_shift_time_notification ()
        {
            return before_shift_time_notification;
        }

        public void setBefore_shift_time_notification (String before_shift_time_notification)
        {
            this.before_shift_time_notification = before_shift_time_notification;
        }

        public String getUser_auto_punch_flag ()
        {
            return user_auto_punch_flag;
        }

        public void setUser_auto_punch_flag (String user_auto_punch_flag)
        {
            this.user_auto_punch_flag = user_auto_punch_flag;
        }

        public String getShift_start_time ()
        {
            return shift_start_time;
        }

        public void setShift_start_time (String shift_start_time)
        {
            this.shift_start_time = shift_start_time;
        }

        public String getReminder_frequency ()
        {
            return reminder_frequency;
        }

        public void setReminder_frequency (String reminder_frequency)
        {
            this.reminder_frequency = reminder_frequency;
        }

        public String getDay_status ()
        {
            return day_status;
        }

        public void setDay_status (String day_status)
        {
            this.day_status = day_status;
        }
    }
}
