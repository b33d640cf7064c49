/*
 * Drives the shift-duty screen end to end under Robolectric against the local test server that the
 * base class exposes as server. The test signs in as a manager, reaches the screen through the
 * drawer, and taps submit at each stage to check that the toast names the first field still
 * missing. It then picks the effective date through the date dialog and submits. Finally it checks
 * the confirmation dialog, checks that the form resets, and confirms that the server still reports
 * the old shift for today.
 */
package com.db.myappattendance.shift_duty;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shift duty: a manager gives a team member a shift from a date on. */
public class ShiftDutyActivityTest extends AppTestBase {

    /**
     * Reads the whole body of a GET on the server's user API path as UTF-8 text. The stream closes
     * on every exit, and any network failure propagates so the test fails.
     */
    private String get(String api) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/user/api/" + api).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A tap, once the previous one has been taken (the screen's click listeners take one tap per frame). */
    private static void tap(View view) {
        waitFor(() -> true);
        view.performClick();
    }

    @Test
    public void aManagerGivesAMemberANewShiftFromADateOnAndEachMissingFieldIsNamed() throws Exception {
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1001", "pass1001"));
        // Calls the activity's navigation handler directly with the drawer's shift-duty menu item
        // instead of tapping the drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigationView)).getMenu().findItem(R.id.nav_shift_duty));
        Intent next;
        // Skips past any other activities started on the way until it reaches the intent for the
        // shift-duty screen. If the queue runs out, next is null and the test fails with an
        // exception.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(ShiftDutyActivity.class.getName()));
        ShiftDutyActivity screen = open(ShiftDutyActivity.class, next);
        Spinner users = screen.findViewById(R.id.spnUsers), shifts = screen.findViewById(R.id.spnShifts);
        TextView shiftIn = screen.findViewById(R.id.txtShiftIn), date = screen.findViewById(R.id.txtEffectiveDate);
        View submit = screen.findViewById(R.id.btnSubmit);
        // The spinners only get adapters once their data has arrived, so counting them earlier
        // would fail.
        waitFor(() -> users.getAdapter() != null && shifts.getAdapter() != null);
        // The counts include position 0, which the screen treats as nothing chosen; submit with it
        // answers select_user, and a successful submit returns the user spinner there.
        assertEquals(3, users.getAdapter().getCount());
        assertEquals(4, shifts.getAdapter().getCount());

        // With nothing chosen, the user is the first field submit asks for.
        tap(submit);
        assertEquals(screen.getString(R.string.select_user), ShadowToast.getTextOfLatestToast());

        // Neha Kulkarni works the Morning shift now
        users.setSelection(2);
        // Choosing a member loads that member's current shift times asynchronously, so the test
        // waits until the in-time field is filled.
        waitFor(() -> shiftIn.getText().length() > 0);
        assertTrue(users.getSelectedItem().toString().contains("Neha"));
        assertEquals("07:00 AM", shiftIn.getText().toString());
        assertEquals("04:00 PM", ((TextView) screen.findViewById(R.id.txtShiftOut)).getText().toString());
        tap(submit);
        assertEquals(screen.getString(R.string.select_shift), ShadowToast.getTextOfLatestToast());

        // Position 3 is Evening, and choosing a shift is what reveals the effective-date row.
        shifts.setSelection(3);
        waitFor(() -> screen.findViewById(R.id.llEffectiveDate).getVisibility() == View.VISIBLE);
        assertEquals("Evening", shifts.getSelectedItem().toString());
        tap(submit);
        assertEquals("Please select effective date", ShadowToast.getTextOfLatestToast());

        // the earliest date on offer is tomorrow
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        tap(date);
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker datePicker = picker.findViewById(R.id.datePicker);
        // The picker's minimum is epoch milliseconds, so it is turned into a local date in the
        // system zone before comparing with tomorrow.
        assertEquals(tomorrow, Instant.ofEpochMilli(datePicker.getMinDate()).atZone(ZoneId.systemDefault()).toLocalDate());
        // DatePicker months count from 0, so a month value of 12 becomes 11.
        datePicker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        // The dismiss button writes the picked date into the field as dd-MM-yyyy; the same pattern
        // builds the expected text.
        picker.findViewById(R.id.btnDismissDate).performClick();
        String shown = tomorrow.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(shown, date.getText().toString());

        // A successful submit shows a confirmation dialog naming the new shift and date. It also
        // puts the date field back to its dd-mm-yyyy hint and the user spinner back to position 0.
        tap(submit);
        waitFor(() -> latestDialogText().contains("Evening"));
        assertTrue(latestDialogText().contains("Neha Kulkarni works the Evening shift from " + shown));
        assertEquals("dd-mm-yyyy", date.getText().toString());
        assertEquals(0, users.getSelectedItemPosition());
        // today she still works the Morning shift
        assertTrue(get("employee_shift_data/E1003").contains("\"start_time\":\"07:00:00\""));
    }
}
