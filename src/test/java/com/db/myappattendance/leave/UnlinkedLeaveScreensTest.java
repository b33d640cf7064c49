/*
 * Opens three leave screens directly by intent and checks them against the local server, reusing
 * ApplyFormsTest's helpers for picking dates and times and for submitting. The late regularisation
 * test fills a date and an overnight clock-in and clock-out pair and expects the submit to fail.
 * The edit test feeds a picked PDF through onActivityResult and checks its Base64 text. The
 * calendar test applies a leave that ends after the month and looks for it on the month's last
 * day.
 */
package com.db.myappattendance.leave;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.LeaveHistoryBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import static com.db.myappattendance.leave.ApplyFormsTest.assertOvernightSpansAreHeldToTheRule;
import static com.db.myappattendance.leave.ApplyFormsTest.pick;
import static com.db.myappattendance.leave.ApplyFormsTest.submitAndSeeItFail;
import static com.db.myappattendance.leave.ApplyFormsTest.time;
import static com.db.myappattendance.leave.ApplyFormsTest.workday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The leave screens that no other screen opens yet: late regularisation, leave edit and the leave calendar. */
@Config(qualifiers = "h1200dp") // the whole calendar on screen
public class UnlinkedLeaveScreensTest extends AppTestBase {

    /**
     * Matches the day-month-year text the forms show for a picked date.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Test
    public void lateRegularisationPicksDateAndTimesChecksOvernightSpansAndReportsAServerError() {
        signIn("E1003", "pass1003");
        ApplyLateRegulActivity form = open(ApplyLateRegulActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyLateRegulActivity.class));
        // Waits until the shift start shows a real value rather than empty or a dash, meaning the
        // form's first load has answered.
        waitFor(() -> !ApplyFormsTest.text(form, R.id.txtShiftIn).isEmpty() && !ApplyFormsTest.text(form, R.id.txtShiftIn).equals("-"));
        form.findViewById(R.id.txtDate).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.datePicker));
        // Forty days back, moved to a workday by ApplyFormsTest.workday.
        LocalDate day = workday(LocalDate.now().minusDays(40));
        pick(form, R.id.txtDate, day);
        assertEquals(day.format(SHOWN), ApplyFormsTest.text(form, R.id.txtDate));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        time(form, R.id.llClockIn, 22, 0);
        time(form, R.id.llClockOut, 1, 0);
        // 22:00 and 01:00 are shown in 12-hour form with AM/PM, the in and out times joined here
        // by a space.
        assertEquals("10:00 PM 01:00 AM", ApplyFormsTest.text(form, R.id.txtClockIn) + " " + ApplyFormsTest.text(form, R.id.txtClockOut));
        assertOvernightSpansAreHeldToTheRule(form);

        time(form, R.id.llClockIn, 22, 0);
        time(form, R.id.llClockOut, 6, 0);
        submitAndSeeItFail(form, "Night shift"); // the stand-in server has no late regularisation: it answers 404
    }

    @Test
    public void editingALeaveKeepsAnAttachedPdfAndSendsItOnSubmit() throws Exception {
        signIn("E1002", "pass1002");
        // Takes the first row of E1002's history in the server's order and turns it into the bean
        // the edit screen reads from its bean extra.
        JsonObject row = api("leave_history?user_id=E1002", null).getAsJsonArray("result").get(0).getAsJsonObject();
        LeaveHistoryBean.Result bean = new Gson().fromJson(row, LeaveHistoryBean.Result.class);
        EditLeaveActivity form = open(EditLeaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditLeaveActivity.class).putExtra("bean", bean));
        File pdf = File.createTempFile("certificate", ".pdf");
        byte[] bytes = "%PDF-1.4 medical certificate".getBytes(StandardCharsets.UTF_8);
        Files.write(pdf.toPath(), bytes);
        // The result carries the picked file's path in SELECTED_DOCS; the form reads the file and
        // keeps its contents as Base64 in its base64 field, which is compared with the bytes just
        // written.
        form.onActivityResult(234, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(pdf.getPath()))));
        assertEquals(Base64.getEncoder().encodeToString(bytes), form.base64);

        form.findViewById(R.id.btnSubmit).performClick();
        // Only waits for some toast to appear, whatever its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void theCalendarShowsALeaveThatRunsIntoTheNextMonth() throws Exception {
        signIn("E1001", "pass1001");
        // The leave runs from this month's last day to three days into the next month.
        LocalDate last = YearMonth.now().atEndOfMonth();
        // The apply call must answer status 1 before the screen is opened.
        assertEquals("1", applyLeave("E1001", "23", last, last.plusDays(3), "Client visit").get("status").getAsString());

        LeaveMainActivity screen = open(LeaveMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaveMainActivity.class));
        RecyclerView calendar = screen.findViewById(R.id.rvCalendar);
        waitFor(() -> calendar.getAdapter() != null && calendar.getChildCount() > 0);
        String shown = text(calendar);
        // The last day's cell must show its day number followed by the pending label, e.g. 31 then
        // OD (Pending) for a 31-day month; the whole text is the assert message on failure.
        assertTrue(shown, shown.contains(last.getDayOfMonth() + "\nOD (Pending)\n"));
    }
}
