/*
 * Tests the MIS screens that the manager E1001 reaches from the drawer: monthly attendance and the
 * leave balance of a user chosen in a spinner. The helpers follow the intents home starts until
 * one targets the wanted screen, bind single rows through the list's own adapter to read their
 * text, and treat a new adapter object on the list as the sign that a load has finished. The
 * expected attendance figures are derived from today's date by stepping back over weekends and the
 * listed holidays. Other tests cover a Hindi default locale, failed loads that must clear earlier
 * data, and adapters rebinding one recycled holder for different items.
 */
package com.db.myappattendance.mis;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.LeaveBalanceBean;
import com.db.myappattendance.bean.MonthlyAttendanceMISBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.utils.AppConstants;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's MIS screens: Monthly attendance and Leave balance of a chosen user. */
public class MisTest extends AppTestBase {

    /**
     * Month-day strings, compared with dates formatted as MM-dd; the expected present counts only
     * hold while these are the days the server treats as holidays.
     */
    private static final List<String> HOLIDAYS = Arrays.asList("01-26", "05-01", "08-15", "10-02", "12-25");

    /** Signs in as the manager E1001 and opens a drawer item from home. */
    private static <T extends Activity> T fromDrawer(int itemId, Class<T> type) {
        // Home is opened as the manager, because the MIS items and the user spinner belong to the
        // manager's drawer.
        MainActivityUFO home = open(MainActivityUFO.class, signIn("E1001", "pass1001"));
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigationView)).getMenu().findItem(itemId));
        Intent next;
        // Home may start other activities before the chosen one, so started intents are skipped
        // until one names the wanted class.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(type.getName()));
        return open(type, next);
    }

    /** The view of a list item, bound by the list's own adapter. */
    private static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the view type at that position, so an adapter with several row
        // layouts gives the matching one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Adding the bound view to a parent gives it a parent, as it would have inside the list.
        new FrameLayout(list.getContext()).addView(holder.itemView);
        return holder.itemView;
    }

    /** Chooses a user in the spinner and waits for the list that comes for them. */
    private static void choose(Spinner users, int position, RecyclerView rows) {
        // The adapter object in place before the selection is kept, so the wait ends only when a
        // different adapter has been set for the chosen user.
        Object before = rows.getAdapter();
        // Selecting the position that is already selected fires no selection, so the change this
        // wait looks for may never come.
        users.setSelection(position);
        waitFor(() -> rows.getAdapter() != before);
    }

    /**
     * Steps back n working days from today, not counting today itself and skipping Saturdays,
     * Sundays and HOLIDAYS. For example, if today is a Tuesday, n = 1 gives Monday and n = 2 gives
     * the Friday before; if that Monday were a listed holiday, n = 1 would give the Friday.
     */
    private static LocalDate workingDayBefore(int n) {
        LocalDate d = LocalDate.now();
        for (int i = 0; i < n; i++) {
            do {
                d = d.minusDays(1);
            } while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY
                    || HOLIDAYS.contains(d.format(DateTimeFormatter.ofPattern("MM-dd"))));
        }
        return d;
    }

    @Test
    public void monthlyAttendanceOfAChosenUserCountsTheLateAndEarlyDaysPresent() {
        MonthlyAttendanceActivity screen = fromDrawer(R.id.nav_monthly_attendance, MonthlyAttendanceActivity.class);
        RecyclerView rows = screen.findViewById(R.id.rvData);
        Spinner users = screen.findViewById(R.id.spnUsers);
        waitFor(() -> rows.getAdapter() != null);
        // The spinner holds three entries, so positions 1 and 2 used below are both real users.
        assertEquals(3, users.getAdapter().getCount());

        // Neha Kulkarni (Morning shift) came late on her last working day, and late and left early the day before
        choose(users, 2, rows);
        assertTrue(users.getSelectedItem().toString().contains("Neha"));
        LocalDate today = LocalDate.now();
        // Only those of the last two working days that fall in this month are counted; on the 1st,
        // for example, both lie in last month and the count is 0.
        long presentDays = Arrays.asList(workingDayBefore(1), workingDayBefore(2)).stream()
                .filter(d -> YearMonth.from(d).equals(YearMonth.now())).count();
        // There is one row per day of the month so far, so on the 17th there are 17 rows.
        assertEquals(today.getDayOfMonth(), rows.getAdapter().getItemCount());
        assertEquals(presentDays + "/" + today.getDayOfMonth(),
                ((TextView) screen.findViewById(R.id.txtTotalPresent)).getText().toString());
        if (presentDays > 0) {
            // Row indexes start at day 1, so the row of day d sits at index d − 1.
            assertTrue(text(item(rows, workingDayBefore(1).getDayOfMonth() - 1)).contains("P (Late Coming)"));
        }

        // last year's same month: every day is there, none present
        YearMonth lastYear = YearMonth.now().minusYears(1);
        // The year-minus button reloads the list, which again shows up as a new adapter object.
        Object before = rows.getAdapter();
        screen.findViewById(R.id.imgYearMinus).performClick();
        waitFor(() -> rows.getAdapter() != before);
        // Rows cover last year's whole month; for a February in a non-leap year the text is
        // "0/28".
        assertEquals("0/" + lastYear.lengthOfMonth(), ((TextView) screen.findViewById(R.id.txtTotalPresent)).getText().toString());
    }

    @Test
    public void leaveBalanceOfAChosenUser() {
        LeaveBalanceActivity screen = fromDrawer(R.id.nav_leave_bal, LeaveBalanceActivity.class);
        RecyclerView rows = screen.findViewById(R.id.rvData);
        Spinner users = screen.findViewById(R.id.spnUsers);
        waitFor(() -> rows.getAdapter() != null);

        choose(users, 1, rows);
        assertTrue(users.getSelectedItem().toString().contains("Rohan"));
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The chosen user has four leave types, with PL in the first row and Comp Off in the last.
        assertEquals(4, rows.getAdapter().getItemCount());
        String pl = text(item(rows, 0));
        // The row text is the failure message, so a failing check shows what the row held.
        assertTrue(pl, pl.contains("PL") && pl.contains("24") && pl.contains("2") && pl.contains("Carry Forward : Yes"));
        String compOff = text(item(rows, 3));
        assertTrue(compOff, compOff.contains("Comp Off") && compOff.contains("4") && compOff.contains("Carry Forward : No"));
    }

    @Test
    public void monthlyAttendanceLoadsTheCurrentMonthOnAPhoneInHindi() {
        // The default locale is saved and restored in the finally block, so later tests in the
        // same JVM keep their own locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            MonthlyAttendanceActivity screen = fromDrawer(R.id.nav_monthly_attendance, MonthlyAttendanceActivity.class);
            RecyclerView rows = screen.findViewById(R.id.rvData);
            waitFor(() -> rows.getAdapter() != null);
            // With Hindi as the default locale, the current month must still give one row per day
            // so far.
            assertEquals(LocalDate.now().getDayOfMonth(), rows.getAdapter().getItemCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFailedMonthlyAttendanceLoadLeavesNoEarlierRowsOrPresentCount() {
        MonthlyAttendanceActivity screen = fromDrawer(R.id.nav_monthly_attendance, MonthlyAttendanceActivity.class);
        RecyclerView rows = screen.findViewById(R.id.rvData);
        waitFor(() -> rows.getAdapter() != null);
        TextView present = screen.findViewById(R.id.txtTotalPresent);
        assertTrue(present.getText().toString().endsWith("/" + LocalDate.now().getDayOfMonth()));

        // With the server gone, the load for the next chosen user fails.
        server.stop();
        ((Spinner) screen.findViewById(R.id.spnUsers)).setSelection(1);
        waitFor(() -> screen.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtError).getVisibility());
        // The present count is emptied and does not keep the earlier user's figure.
        assertEquals("", present.getText().toString());
    }

    @Test
    public void aFailedLeaveBalanceLoadLeavesNoEarlierUsersBalances() {
        LeaveBalanceActivity screen = fromDrawer(R.id.nav_leave_bal, LeaveBalanceActivity.class);
        RecyclerView rows = screen.findViewById(R.id.rvData);
        Spinner users = screen.findViewById(R.id.spnUsers);
        waitFor(() -> rows.getAdapter() != null);
        choose(users, 1, rows);

        server.stop();
        // The failing load comes after a successful one, so the hidden list shows that the first
        // user's balances were not left on screen.
        users.setSelection(2);
        waitFor(() -> screen.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtError).getVisibility());
    }

    @Test
    public void aRecycledRowShowsItsOwnDaysTimesAndRangeAndItsOwnLeavesBalance() {
        MonthlyAttendanceActivity screen = fromDrawer(R.id.nav_monthly_attendance, MonthlyAttendanceActivity.class);
        // The stored user is switched to the PrintMedia division before the adapters below are
        // made, so the rows are bound for a user of that division.
        JsonObject user = new JsonParser().parse(prefs().preferencesEditor.getPreference(AppConstants.USER_INFO)).getAsJsonObject();
        user.addProperty("company_div_name", AppConstants.PrintMedia);
        prefs().preferencesEditor.setPreference(AppConstants.USER_INFO, user.toString());
        // an automatic day in range; a day of one manual punch; a day of two punches whose hours are not yet counted
        ArrayList<MonthlyAttendanceMISBean.Result> days = new Gson().fromJson("{\"result\":["
                + "{\"date\":\"2026-12-14 00:00:00\",\"day_status\":\"P\",\"clock_in\":\"2026-12-14 09:20:00\",\"clock_out\":\"2026-12-14 12:40:00\","
                + "\"punch_type\":\"a\",\"punch_type1\":\"a\",\"in_range\":\"1\",\"in_range1\":\"1\",\"working_hours\":\"03:20:00\"},"
                + "{\"date\":\"2026-12-15 00:00:00\",\"day_status\":\"MIS\",\"clock_in\":\"2026-12-15 10:00:00\",\"clock_out\":\"2026-12-15 10:00:00\","
                + "\"punch_type\":\"m\",\"punch_type1\":\"m\",\"in_range\":\"1\",\"in_range1\":\"1\",\"working_hours\":\"00:00:00\"},"
                + "{\"date\":\"2026-12-16 00:00:00\",\"day_status\":\"P\",\"clock_in\":\"2026-12-16 10:05:00\",\"clock_out\":\"2026-12-16 10:45:00\","
                + "\"punch_type\":\"a\",\"punch_type1\":\"a\",\"in_range\":\"1\",\"in_range1\":\"1\",\"working_hours\":\"\"}]}",
                MonthlyAttendanceMISBean.class).getResult();
        MonthlyAttendanceAdapter adapter = new MonthlyAttendanceAdapter(days, screen);
        // One holder is bound to different positions in turn, as a recycled row would be, so any
        // view state a bind leaves behind would show up.
        MonthlyAttendanceAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // The range text shown for the automatic in-range day must not stay visible on the manual
        // day bound next.
        assertNotEquals(View.VISIBLE, row.itemView.findViewById(R.id.txtClockInRange).getVisibility());
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 2);
        // The third day's clock-in of 10:05:00 is shown in 12-hour form as "10:05 AM", even though
        // its working hours are empty.
        assertEquals("10:05 AM", ((TextView) row.itemView.findViewById(R.id.txtClockIn)).getText().toString());
        assertEquals("10:45 AM", ((TextView) row.itemView.findViewById(R.id.txtClockOut)).getText().toString());

        // a leave whose balance is not given, after one that has it
        ArrayList<LeaveBalanceBean.Result> leaves = new Gson().fromJson("{\"result\":["
                + "{\"leave_id\":\"1\",\"leave_name\":\"PL\",\"leave_balance\":\"24\",\"leave_used\":\"2\",\"carry_forward\":\"1\"},"
                + "{\"leave_id\":\"2\",\"leave_name\":\"CL\",\"leave_balance\":\"\",\"leave_used\":\"1\",\"carry_forward\":\"0\"}]}",
                LeaveBalanceBean.class).getResult();
        // The same check for leave rows: the CL item with an empty balance is bound over the PL
        // row.
        LeaveBalanceAdapter balances = new LeaveBalanceAdapter(leaves, screen);
        LeaveBalanceAdapter.ViewHolder leave = balances.createViewHolder(new FrameLayout(screen), 0);
        balances.bindViewHolder(leave, 0);
        balances.bindViewHolder(leave, 1);
        // Used and carry forward come from the CL item, where carry_forward "0" shows as No.
        assertEquals("1", ((TextView) leave.itemView.findViewById(R.id.txtUsed)).getText().toString());
        assertTrue(text(leave.itemView).contains("Carry Forward : No"));
    }
}
