/*
 * Robolectric tests of the three apply forms against the local test server. Each test fills dates,
 * times, spinners and a reason through the forms' own dialogs, taps submit, then reads
 * leave_history from the server to check what was stored or that nothing was. The static helpers
 * pick, time and submit drive the date dialog, the time dialog and the reason field the same way
 * on every form, so they take a plain Activity. workday steps back over weekends and a fixed list
 * of yearly holidays, so past dates fall on working days. Refusals are checked by the toast, field
 * error or dialog text they raise, and by an unchanged history size.
 */
package com.db.myappattendance.leave;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.utils.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forms that apply for a leave (ApplyLeaveActivity), an outdoor duty (ApplyODLeaveActivity) and an attendance regularisation (ApplyARLeaveActivity). */
public class ApplyFormsTest extends AppTestBase {

    /**
     * The dd-MM-yyyy form the screens show dates in and the absent and mispunch preferences store
     * them in. Server dates are compared in ISO form through LocalDate.toString instead.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Test
    public void plTileAppliesALeaveThatTheServerHoldsPending() throws Exception {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        home.findViewById(R.id.llPL).performClick();
        // The PL tile passes its preset type in the intent it starts, which shadowOf(home) returns
        // for open.
        ApplyLeaveActivity form = open(ApplyLeaveActivity.class, shadowOf(home).getNextStartedActivity());
        Spinner type = form.findViewById(R.id.spnLeaveType);
        // The type spinner fills from the server, so the test waits until it holds more than a
        // single entry.
        waitFor(() -> type.getCount() > 1);
        assertEquals("PL (24)", type.getSelectedItem());
        // The From field defaults to today.
        assertEquals(LocalDate.now().format(SHOWN), text(form, R.id.txtFrom));

        // A 7-day span starting 28 days ahead: the stored row must carry both ends at 00:00:00.
        LocalDate from = LocalDate.now().plusDays(28), to = from.plusDays(6);
        pick(form, R.id.llFrom, from);
        pick(form, R.id.llTo, to);
        submit(form, "Trip home");
        waitFor(() -> latestDialogText().contains("Leave has been applied successfully"));
        // The test relies on leave_history listing the newest request first.
        JsonObject leave = history("E1002").get(0).getAsJsonObject();
        assertEquals("PL Pending Trip home " + from + " 00:00:00 " + to + " 00:00:00", row(leave));
    }

    @Test
    public void compOffTileShowsTheUsableCompOffDaysOnlyForCompOff() throws Exception {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        home.findViewById(R.id.llCO).performClick();
        ApplyLeaveActivity form = open(ApplyLeaveActivity.class, shadowOf(home).getNextStartedActivity());
        Spinner type = form.findViewById(R.id.spnLeaveType);
        waitFor(() -> type.getCount() > 1);
        // The comp-off tile preselects the Comp Off entry rather than PL.
        assertEquals("Comp Off (4)", type.getSelectedItem());
        LocalDate from = LocalDate.now().plusDays(28);
        pick(form, R.id.llFrom, from);
        pick(form, R.id.llTo, from);
        // The expected text is built from the server's own list of comp-off days usable for the
        // chosen single day. Each day is converted from ISO to SHOWN and joined with ", ", so two
        // days read as two dd-MM-yyyy dates separated by a comma.
        JsonArray days = get("fetch_comp_off_by_date?user_id=E1002&check_date=" + from + "&to_date=" + from).getAsJsonArray("result");
        StringBuilder shown = new StringBuilder();
        for (JsonElement day : days) {
            shown.append(shown.length() > 0 ? ", " : "").append(LocalDate.parse(day.getAsJsonObject().get("comp_off_date").getAsString()).format(SHOWN));
        }
        String expected = shown.toString();
        // A non-empty list is required; an empty expected string would match a blank field and
        // prove nothing.
        assertTrue(days.size() > 0);
        waitFor(() -> text(form, R.id.txtCompOffDates).equals(expected));
        assertEquals(View.VISIBLE, form.findViewById(R.id.llCompoffAdjustableDate).getVisibility());

        // Choosing another type must hide the comp-off row again.
        type.setSelection(1);
        waitFor(() -> form.findViewById(R.id.llCompoffAdjustableDate).getVisibility() == View.GONE);
    }

    @Test
    public void theServerRefusesAnOverlapAndATooLowBalanceWithItsMessage() throws Exception {
        signIn("E1002", "pass1002");
        int before = history("E1002").size();
        String clFrom = "";
        // Keeps the from_date of the last CL row in the history, so when several exist the last
        // listed wins. Its first ten characters are the ISO date.
        for (JsonElement l : history("E1002")) {
            clFrom = l.getAsJsonObject().get("name").getAsString().equals("CL") ? l.getAsJsonObject().get("from_date").getAsString() : clFrom;
        }
        LocalDate pendingCl = LocalDate.parse(clFrom.substring(0, 10));
        // The form is opened with its leave type passed as an extra, so only dates and a reason
        // are entered.
        ApplyLeaveActivity form = openForm("2");
        pick(form, R.id.llFrom, pendingCl);
        pick(form, R.id.llTo, pendingCl);
        submit(form, "Errand");
        // Applying over the day of the pending CL is refused with a server message that names the
        // clash and gives the date in SHOWN form.
        waitFor(() -> latestDialogText().contains("You already have CL (Pending) from " + pendingCl.format(SHOWN)));

        LocalDate from = LocalDate.now().plusDays(28);
        pick(form, R.id.llFrom, from);
        // A 14-day span (from to from + 13) is refused because the CL balance the server reports
        // is only 5 days.
        pick(form, R.id.llTo, from.plusDays(13));
        submit(form, "Errand");
        waitFor(() -> latestDialogText().contains("Your CL balance is 5 day(s), too low for "));
        // Neither refusal added a row.
        assertEquals(before, history("E1002").size());
    }

    @Test
    public void theFormAsksForTypeEndDateAndReasonBeforeSending() throws Exception {
        signIn("E1002", "pass1002");
        int before = history("E1002").size();
        // With no type extra the spinner stays on its first entry, so the type check fires first.
        ApplyLeaveActivity form = openForm(null);
        submit(form, "Errand");
        assertEquals("Please select leave type", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spnLeaveType)).setSelection(1);
        submit(form, "Errand");
        assertEquals("Please enter end date", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.llTo, LocalDate.now().plusDays(28));
        // A single blank counts as no reason. The error is set on the field rather than shown as a
        // toast.
        submit(form, " ");
        assertEquals("Enter reason", ((EditText) form.findViewById(R.id.edtReason)).getError().toString());
        assertEquals(before, history("E1002").size());
    }

    @Test
    public void pendingAbsentDaysAreOfferedAndTheAppliedOneCleared() throws Exception {
        signIn("E1002", "pass1002");
        // Two working days about 40 days back, with d2 the working day before d1, stored as not
        // yet applied in the preference the form reads.
        LocalDate d1 = workday(LocalDate.now().minusDays(40)), d2 = workday(d1.minusDays(1));
        prefs().preferencesEditor.setPreference(AppConstants.ABSENT_DATE, "[{\"date\":\"" + d1.format(SHOWN)
                + "\",\"applied\":false},{\"date\":\"" + d2.format(SHOWN) + "\",\"applied\":false}]");
        // With the FROM_NOTIFICATION extra, the form offers the stored days as soon as it opens,
        // listing them in stored order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyLeaveActivity.class)
                .putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
        ApplyLeaveActivity form = open(ApplyLeaveActivity.class, intent);
        assertTrue(latestDialogText().contains("There are pending absent days for " + d1.format(SHOWN) + ", "
                + d2.format(SHOWN) + " would you like to apply leave ?"));
        button(DialogInterface.BUTTON_NEGATIVE); // Yes
        // Accepting fills both From and To with the first listed day, d1.
        assertEquals(d1.format(SHOWN) + d1.format(SHOWN), text(form, R.id.txtFrom) + text(form, R.id.txtTo));
        Spinner type = form.findViewById(R.id.spnLeaveType);
        waitFor(() -> type.getCount() > 1);
        type.setSelection(1);
        submit(form, "Fever");
        waitFor(() -> latestDialogText().contains("Leave has been applied successfully"));
        // Closing the success dialog offers the remaining days again. d1 has been removed from the
        // preference, so only d2 is listed.
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(latestDialogText().contains("There are pending absent days for " + d2.format(SHOWN) + " would"));
        assertFalse(prefs().preferencesEditor.getPreference(AppConstants.ABSENT_DATE).contains(d1.format(SHOWN)));
        // The stored request starts on d1.
        assertTrue(history("E1002").get(0).getAsJsonObject().get("from_date").getAsString().startsWith(d1.toString()));

        button(DialogInterface.BUTTON_POSITIVE); // No: back home, as opened from the notification
        assertTrue(form.isFinishing());
        // Because the form was opened from the notification, declining finishes it and starts the
        // home screen.
        assertEquals(MainActivityUFO.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void odButtonAppliesAHalfDayOutdoorDutyThatTheServerHoldsPending() throws Exception {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        home.findViewById(R.id.btnApplyOD).performClick();
        ApplyODLeaveActivity form = open(ApplyODLeaveActivity.class, shadowOf(home).getNextStartedActivity());
        // A past 7-day span starting 35 days back; being in the past, the server stores it as not
        // pre-planned.
        LocalDate from = LocalDate.now().minusDays(35), to = from.plusDays(6);
        pick(form, R.id.llFrom, from);
        pick(form, R.id.llTo, to);
        Spinner duration = form.findViewById(R.id.spnDuration);
        // Position 1 is First Half, which the server stores as duration fh.
        assertEquals("First Half", duration.getItemAtPosition(1));
        duration.setSelection(1);
        submit(form, "Client visit");
        waitFor(() -> latestDialogText().contains("Outdoor duty has been applied successfully"));
        JsonObject od = history("E1002").get(0).getAsJsonObject();
        assertEquals("OD Pending Client visit " + from + " 00:00:00 " + to + " 00:00:00", row(od));
        assertEquals("fh", od.get("duration").getAsString());
        assertEquals("0", od.get("is_leave_pre_planned").getAsString()); // a past date is unplanned
    }

    @Test
    public void theOdFormAsksForEndDateAndReasonBeforeSending() throws Exception {
        signIn("E1002", "pass1002");
        int before = history("E1002").size();
        // The OD form is opened directly with an explicit intent, not from the home button.
        ApplyODLeaveActivity form = open(ApplyODLeaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyODLeaveActivity.class));
        pick(form, R.id.llFrom, LocalDate.now().plusDays(30)); // a new start clears the end date
        submit(form, "Client visit");
        assertEquals("Please enter end date", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.llTo, LocalDate.now().plusDays(30));
        // An empty reason is reported on the field, and no row is added.
        submit(form, "");
        assertEquals("Enter reason", ((EditText) form.findViewById(R.id.edtReason)).getError().toString());
        assertEquals(before, history("E1002").size());
    }

    @Test
    public void arButtonShowsShiftAndPunchesAndSendsTheChosenTimes() throws Exception {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1003", "pass1003"));
        home.findViewById(R.id.btnApplyAR).performClick();
        ApplyARLeaveActivity form = open(ApplyARLeaveActivity.class, shadowOf(home).getNextStartedActivity());
        // The shift times load from the server; E1003's shift shows as 07:00 AM to 04:00 PM.
        waitFor(() -> text(form, R.id.txtShiftOut).equals("04:00 PM"));
        assertEquals("07:00 AM", text(form, R.id.txtShiftIn));

        LocalDate day = workday(LocalDate.now().minusDays(1));
        // Choosing the day loads that day's punches into the clock in and clock out fields.
        pick(form, R.id.txtDate, day);
        waitFor(() -> text(form, R.id.txtClockOut).equals("04:10 PM"));
        assertEquals("07:05 AM", text(form, R.id.txtClockIn));

        // Only clock out is changed. The stored row keeps the loaded clock in of 07:05 and the
        // chosen 16:30, both on the chosen day.
        time(form, R.id.llClockOut, 16, 30);
        assertEquals("04:30 PM", text(form, R.id.txtClockOut));
        submit(form, "Forgot to punch out");
        waitFor(() -> latestDialogText().contains("Attendance Regularization has been applied successfully"));

        JsonObject ar = history("E1003").get(0).getAsJsonObject();
        assertEquals("AR Pending " + day + " 07:05:00 " + day + " 16:30:00", ar.get("name").getAsString() + " "
                + ar.get("leave_status").getAsString() + " " + ar.get("from_date").getAsString() + " " + ar.get("to_date").getAsString());
    }

    @Test
    public void theFormsChecksThenTheFiveToSixteenHourRuleAndAnOvernightClockOutDatedTheNextDay() throws Exception {
        signIn("E1003", "pass1003");
        int before = history("E1003").size();
        // openAr(null) opens the form without a date, so the date check fires first.
        submit(openAr(null), "Forgot to punch");
        assertEquals("Select date", ShadowToast.getTextOfLatestToast());
        LocalDate day = workday(LocalDate.now().minusDays(40)); // no punches
        ApplyARLeaveActivity form = openAr(day.format(SHOWN));
        submit(form, "Forgot to punch");
        assertEquals("Select clock in time", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees the toast raised by the clock out tap itself, not the
        // one left by the previous submit.
        ShadowToast.reset();
        form.findViewById(R.id.llClockOut).performClick(); // clock out needs clock in first
        assertEquals("Select clock in time", ShadowToast.getTextOfLatestToast());
        time(form, R.id.llClockIn, 9, 0);
        submit(form, "Forgot to punch");
        assertEquals("Select clock out time", ShadowToast.getTextOfLatestToast());
        // 09:00 to 13:59 is 4 h 59 min, one minute under the minimum. The reason check fires
        // before the span check, so the span message appears only once a reason is filled in.
        time(form, R.id.llClockOut, 13, 59);
        submit(form, " ");
        assertEquals("Enter reason", ((EditText) form.findViewById(R.id.edtReason)).getError().toString());
        submit(form, "Forgot to punch");
        assertTrue(latestDialogText().contains("Difference between clock in & clock out should be minimum 5 hours."));
        time(form, R.id.llClockIn, 6, 0);
        // 06:00 to 23:00 is 17 hours, one over the limit.
        time(form, R.id.llClockOut, 23, 0);
        submit(form, "Forgot to punch");
        assertTrue(latestDialogText().contains("Difference between clock in & clock out should not be above 16 hours."));
        // None of the refused submits reached the server.
        assertEquals(before, history("E1003").size());

        // A clock out earlier than clock in is read as overnight: 22:00 to 06:00 is 8 hours, and
        // the stored to_date moves to the next day.
        time(form, R.id.llClockIn, 22, 0);
        time(form, R.id.llClockOut, 6, 0);
        submit(form, "Night shift");
        waitFor(() -> latestDialogText().contains("has been applied successfully"));
        JsonObject ar = history("E1003").get(0).getAsJsonObject();
        assertEquals(day + " 22:00:00 " + day.plusDays(1) + " 06:00:00", ar.get("from_date").getAsString() + " " + ar.get("to_date").getAsString());
    }

    @Test
    public void anOvernightSpanIsHeldToTheFiveToSixteenHourRuleToo() throws Exception {
        signIn("E1003", "pass1003");
        int before = history("E1003").size();
        assertOvernightSpansAreHeldToTheRule(openAr(workday(LocalDate.now().minusDays(40)).format(SHOWN)));
        // One idle pass lets any request the form might have sent finish before the history is
        // counted.
        waitFor(() -> true);
        assertEquals(before, history("E1003").size());
    }

    @Test
    public void afterAServerErrorTheFormsSaySoAndCanBeSentAgain() throws Exception {
        signIn("E1003", "pass1003");
        LocalDate from = LocalDate.now().plusDays(30);
        // All three forms are filled validly first, so only the server's reply can make their
        // submits fail.
        ApplyLeaveActivity leave = openForm("2");
        pick(leave, R.id.llFrom, from);
        pick(leave, R.id.llTo, from);
        ApplyODLeaveActivity od = open(ApplyODLeaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyODLeaveActivity.class));
        pick(od, R.id.llFrom, from);
        pick(od, R.id.llTo, from);
        ApplyARLeaveActivity ar = openAr(workday(LocalDate.now().minusDays(40)).format(SHOWN));
        time(ar, R.id.llClockIn, 9, 0);
        time(ar, R.id.llClockOut, 18, 0);

        // From here on the server answers every request with status 500.
        answerEveryRequestWith(500);
        for (Activity form : new Activity[]{leave, od, ar}) {
            submitAndSeeItFail(form, "Errand");
        }
    }

    @Test
    public void pendingMispunchDaysAreOfferedAndTheAppliedOneCleared() throws Exception {
        signIn("E1003", "pass1003");
        // The same setup as the absent-days test, but with the mispunch preference and the AR
        // form.
        LocalDate d1 = workday(LocalDate.now().minusDays(40)), d2 = workday(d1.minusDays(1));
        prefs().preferencesEditor.setPreference(AppConstants.MISPUNCH_DATE, "[{\"date\":\"" + d1.format(SHOWN)
                + "\",\"applied\":false},{\"date\":\"" + d2.format(SHOWN) + "\",\"applied\":false}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyARLeaveActivity.class)
                .putExtra(AppConstants.FROM_NOTIFICATION, AppConstants.FROM_NOTIFICATION);
        ApplyARLeaveActivity form = open(ApplyARLeaveActivity.class, intent);
        waitFor(() -> latestDialogText().contains("There are pending regularization for " + d1.format(SHOWN) + ", "
                + d2.format(SHOWN) + " would you like to apply ?"));
        button(DialogInterface.BUTTON_NEGATIVE); // Yes
        // Accepting fills only the date; the clock times still have to be chosen.
        assertEquals(d1.format(SHOWN), text(form, R.id.txtDate));
        time(form, R.id.llClockIn, 9, 30);
        time(form, R.id.llClockOut, 18, 30);
        submit(form, "Forgot to punch");
        waitFor(() -> latestDialogText().contains("has been applied successfully"));
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(latestDialogText().contains("There are pending regularization for " + d2.format(SHOWN) + " would"));
        assertFalse(prefs().preferencesEditor.getPreference(AppConstants.MISPUNCH_DATE).contains(d1.format(SHOWN)));
        // The stored from_date combines d1 with the chosen 09:30 clock in.
        assertEquals(d1 + " 09:30:00", history("E1003").get(0).getAsJsonObject().get("from_date").getAsString());

        button(DialogInterface.BUTTON_POSITIVE); // No: back home, as opened from the notification
        assertTrue(form.isFinishing());
        assertEquals(MainActivityUFO.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }


    private static ApplyLeaveActivity openForm(String leaveType) {
        // The leave form gets an optional INTENT_SELECTED_LEAVE extra. The method waits until the
        // type spinner holds more than one entry, so callers can select from it or rely on the
        // preset type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyLeaveActivity.class);
        ApplyLeaveActivity form = open(ApplyLeaveActivity.class, leaveType == null ? intent : intent.putExtra(AppConstants.INTENT_SELECTED_LEAVE, leaveType));
        waitFor(() -> ((Spinner) form.findViewById(R.id.spnLeaveType)).getCount() > 1);
        return form;
    }

    /** Opens the AR form as the mispunch list does, with the day in DATE_FORMAT (or none), once the shift is shown. */
    private static ApplyARLeaveActivity openAr(String day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyARLeaveActivity.class);
        ApplyARLeaveActivity form = open(ApplyARLeaveActivity.class, day == null ? intent : intent.putExtra(AppConstants.INTENT_SELECTED_DATE, day));
        // Waits until the shift no longer shows "-". When a day is passed, it also waits until the
        // latest dialog is no longer showing.
        waitFor(() -> !text(form, R.id.txtShiftIn).equals("-") && (day == null || !ShadowDialog.getLatestDialog().isShowing()));
        return form;
    }

    /**
     * Opens the time dialog of a row, sets the hour (0-23) and minute on its TimePicker, and
     * confirms with btnDismiss; the form then shows the time in 12-hour form, so 16:30 appears as
     * 04:30 PM.
     */
    static void time(Activity form, int row, int hour, int minute) {
        form.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.btnDismiss).performClick();
    }

    static void pick(Activity form, int row, LocalDate date) {
        form.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.findViewById(R.id.btnDismissDate).performClick();
    }

    /**
     * Sets the reason, then clicks submit. Callers assert the form's own checks right after this
     * returns, with no wait, and use waitFor only for server replies.
     */
    static void submit(Activity form, String reason) {
        ((EditText) form.findViewById(R.id.edtReason)).setText(reason);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    /** 22:00 to 01:00 is under 5 hours and 20:00 to 14:00 over 16: the form refuses both. */
    static void assertOvernightSpansAreHeldToTheRule(Activity form) {
        // 22:00 to 01:00 crosses midnight and spans only 3 hours.
        time(form, R.id.llClockIn, 22, 0);
        time(form, R.id.llClockOut, 1, 0);
        submit(form, "Night shift");
        assertTrue(latestDialogText().contains("Difference between clock in & clock out should be minimum 5 hours."));
        // 20:00 to 14:00 the next day spans 18 hours.
        time(form, R.id.llClockIn, 20, 0);
        time(form, R.id.llClockOut, 14, 0);
        submit(form, "Night shift");
        assertTrue(latestDialogText().contains("Difference between clock in & clock out should not be above 16 hours."));
    }

    /** Submits a form whose request the server refuses: it says something went wrong and can be sent again. */
    static void submitAndSeeItFail(Activity form, String reason) {
        // Cleared so the wait below sees only the toast this submit raises.
        ShadowToast.reset();
        submit(form, reason);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // After the failure the submit button is still clickable, so the form can be sent again.
        assertTrue(form.findViewById(R.id.btnSubmit).isClickable());
    }

    /**
     * Clicks a button of the latest AlertDialog, chosen by its DialogInterface constant, then lets
     * one idle pass run so that any follow-up dialog or navigation has happened.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        waitFor(() -> true);
    }

    /** The working day at or before d: no weekend and none of the seed's holidays. */
    static LocalDate workday(LocalDate d) {
        // getValue above 5 means Saturday or Sunday, and the MM-dd string is matched against a
        // fixed list of yearly dates. A Sunday therefore steps back two days to Friday, and
        // further if that Friday is listed.
        while (d.getDayOfWeek().getValue() > 5 || "01-26 05-01 08-15 10-02 12-25".contains(d.format(DateTimeFormatter.ofPattern("MM-dd")))) {
            d = d.minusDays(1);
        }
        return d;
    }

    static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Joins name, status, reason, from_date and to_date with single spaces, so a stored request
     * can be compared in one assertEquals.
     */
    private static String row(JsonObject l) {
        return l.get("name").getAsString() + " " + l.get("leave_status").getAsString() + " " + l.get("reason").getAsString()
                + " " + l.get("from_date").getAsString() + " " + l.get("to_date").getAsString();
    }

    /**
     * The employee's leave_history result array as the server holds it now; a call made before and
     * after an action shows whether a row was added.
     */
    private JsonArray history(String emplId) throws Exception {
        return get("leave_history?user_id=" + emplId).getAsJsonArray("result");
    }

    /**
     * A plain GET on the test server's user API. I/O and parse errors propagate, which is why the
     * tests that use it declare throws Exception.
     */
    private JsonObject get(String call) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/user/api/" + call);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
