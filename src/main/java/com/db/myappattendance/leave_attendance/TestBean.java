/*
 * Holds one attendance record as twelve plain strings, covering display and client names, clock-in
 * and clock-out addresses, tracking times, range flags, the late-in and early-out values, the time
 * difference and a status. Values are filled once through the constructor and read or replaced
 * through getters and setters, with no checks or conversion, so nulls and any text are kept as
 * given.
 */
package com.db.myappattendance.leave_attendance;

public class TestBean {
    private String display_name;
    private String clock_in_address;
    private String clock_out_address;
    private String timeoftrack;
    private String in_late;
    private String out_early;
    private String time_diff;
    private String timeoftrackout;
    private String in_range;
    private String clock_out_in_range;
    private String client_name;

    /**
     * status is declared below its accessors but behaves like the other fields.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    public String getIn_late() {
        return in_late;
    }

    public void setIn_late(String in_late) {
        this.in_late = in_late;
    }

    public String getOut_early() {
        return out_early;
    }

    public void setOut_early(String out_early) {
        this.out_early = out_early;
    }

    public String getTime_diff() {
        return time_diff;
    }

    public void setTime_diff(String time_diff) {
        this.time_diff = time_diff;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getClock_in_address() {
        return clock_in_address;
    }

    public void setClock_in_address(String clock_in_address) {
        this.clock_in_address = clock_in_address;
    }

    public String getClock_out_address() {
        return clock_out_address;
    }

    public void setClock_out_address(String clock_out_address) {
        this.clock_out_address = clock_out_address;
    }

    public String getTimeoftrack() {
        return timeoftrack;
    }

    public void setTimeoftrack(String timeoftrack) {
        this.timeoftrack = timeoftrack;
    }

    public String getTimeoftrackout() {
        return timeoftrackout;
    }

    public void setTimeoftrackout(String timeoftrackout) {
        this.timeoftrackout = timeoftrackout;
    }

    public String getIn_range() {
        return in_range;
    }

    public void setIn_range(String in_range) {
        this.in_range = in_range;
    }

    public String getClock_out_in_range() {
        return clock_out_in_range;
    }

    public void setClock_out_in_range(String clock_out_in_range) {
        this.clock_out_in_range = clock_out_in_range;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    /**
     * Parameter order differs from field order: timeoftrackout follows timeoftrack, and time_diff,
     * status, in_late and out_early come last, so callers must pass arguments in this order or
     * values land in the wrong fields without any compile error.
     */
    public TestBean(String display_name, String clock_in_address, String clock_out_address, String timeoftrack, String timeoftrackout, String in_range, String clock_out_in_range, String client_name, String time_diff, String status,String in_late, String out_early){
        this.display_name=display_name;
        this.clock_in_address=clock_in_address;
        this.clock_out_address=clock_out_address;
        this.timeoftrack=timeoftrack;
        this.timeoftrackout=timeoftrackout;
        this.in_range=in_range;
        this.clock_out_in_range=clock_out_in_range;
        this.client_name=client_name;
        this.time_diff=time_diff;
        this.status=status;
        this.in_late=in_late;
        this.out_early=out_early;
    }
}
