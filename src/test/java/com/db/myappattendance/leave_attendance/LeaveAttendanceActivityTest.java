/*
 * Drives the Leave & Attendance screen, reached through the home screen's tile, over its Self,
 * Team and Monthly tabs against the local server's seed data. openLeaveAttendance stores the
 * activity controller and the activity in fields, which tab(), nextStarted(screen) and the
 * teardown test rely on, so each test calls it first. Tab views are found by fragment class, list
 * items are built and bound straight through each list's adapter, and calendar cells are located
 * from a date by the grid's Sunday start. Waits watch for a list's adapter object to be replaced
 * or for an error text to appear.
 */
package com.db.myappattendance.leave_attendance;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.AttendanceDetailUserBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.leave.ApplyARLeaveActivity;
import com.db.myappattendance.leave.ApplyLeaveActivity;
import com.db.myappattendance.leave.ApplyODLeaveActivity;
import com.db.myappattendance.leave.LeaveHistoryActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave & Attendance: the Self tab (calendar, a day's attendance, its punches), the Team tab and the Monthly tab. */
public class LeaveAttendanceActivityTest extends AppTestBase {

    /**
     * Month-day strings of the seed's fixed holidays, compared with dates formatted by MM_DD so
     * they match in any year; their order matches the names array in the calendar test.
     */
    private static final List<String> HOLIDAYS = Arrays.asList("01-26", "05-01", "08-15", "10-02", "12-25");
    private static final DateTimeFormatter MM_DD = DateTimeFormatter.ofPattern("MM-dd");

    private ActivityController<LeaveAttendanceActivity> controller;
    private LeaveAttendanceActivity screen;

    /** Signs in and opens Leave & Attendance from the home tile. */
    private void openLeaveAttendance(String emplId, String password) {
        openLeaveAttendance(signIn(emplId, password));
    }

    /** Opens Leave & Attendance from the home tile of the home screen's intent. */
    private void openLeaveAttendance(Intent homeIntent) {
        MainActivityUFO home = open(MainActivityUFO.class, homeIntent);
        home.findViewById(R.id.llLeaveAttendance).performClick();
        // setup() takes the activity through create, start, resume and becoming visible; the
        // controller is kept so a test can later pause, stop and destroy it.
        controller = Robolectric.buildActivity(LeaveAttendanceActivity.class, nextStarted(home)).setup();
        screen = controller.get();
    }

    private View tab(Class<? extends Fragment> type) {
        // Returns the first fragment of the given class; a tab the screen did not add, such as
        // Team for an employee who manages no one, ends in an AssertionError.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The screen started last, past the permission request that home starts on its way. */
    private static Intent nextStarted(android.app.Activity from) {
        Intent next;
        do {
            // Each call takes one intent off the shadow's queue, so a started screen can be read
            // only once; null means the queue is empty.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().startsWith("com.karumi.dexter"));
        return next;
    }

    /** The view of a list item, bound by the list's own adapter. */
    private static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder per call, of the view type the adapter reports for that position, so the
        // item is built as the list would build it without touching the list's own children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // The new FrameLayout only gives the item view a parent; the item is not laid out inside
        // the RecyclerView.
        new FrameLayout(list.getContext()).addView(holder.itemView);
        return holder.itemView;
    }

    /** The calendar cell of a date of the month on show (the grid starts on the Sunday before the 1st). */
    private static View cell(View tab, YearMonth month, LocalDate date) {
        LocalDate first = month.atDay(1);
        // getValue() % 7 turns Monday to Sunday (1 to 7) into days since Sunday (1 to 6, then 0).
        // E.g. if the 1st is a Wednesday the grid starts three days earlier and the 10th is cell
        // 12; if the 1st is a Sunday it is cell 0.
        return item(tab.findViewById(R.id.rvCalendar), (int) ChronoUnit.DAYS.between(first.minusDays(first.getDayOfWeek().getValue() % 7), date));
    }

    /** Today's rows (or that there are none) are shown on the Self or Team tab. */
    private static boolean dayShown(View tab) {
        // A loaded day ends one of two ways: an adapter for its rows, or the error text shown when
        // there are none.
        return ((RecyclerView) tab.findViewById(R.id.rvData)).getAdapter() != null || tab.findViewById(R.id.txtError).getVisibility() == View.VISIBLE;
    }

    /** Taps a view and waits for the list that comes with the answer. */
    private static void tapAndWait(View view, RecyclerView list) {
        // Compares adapter identity, so the wait ends only when the answer installs a new adapter
        // object; refilling the same adapter would never end it.
        Object before = list.getAdapter();
        view.performClick();
        waitFor(() -> list.getAdapter() != before);
    }

    /** The n-th working day before today (seed: Saturday and Sunday off, and its holidays). */
    private static LocalDate workingDayBefore(int n) {
        LocalDate d = LocalDate.now();
        for (int i = 0; i < n; i++) {
            // Steps back at least one day and past weekends and holidays, so today itself is never
            // counted. E.g. on a Monday with no holiday near, n=1 gives the Friday before and n=2
            // the Thursday.
            do {
                d = d.minusDays(1);
            } while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY || HOLIDAYS.contains(d.format(MM_DD)));
        }
        return d;
    }

    @Test
    public void calendarShowsTheHolidaysAndALeaveOnEachDayAcrossTheMonthsEnd() throws Exception {
        LocalDate holiday = LocalDate.now();
        // Starts from today, so a holiday today counts; the loop ends within a year because every
        // month-day in HOLIDAYS recurs yearly.
        while (!HOLIDAYS.contains(holiday.format(MM_DD))) {
            holiday = holiday.plusDays(1);
        }
        YearMonth month = YearMonth.from(holiday);
        // The leave covers the month's last two days and the first two of the next, e.g. the 29th
        // to the 2nd when the month has 30 days.
        LocalDate from = month.atEndOfMonth().minusDays(1), to = from.plusDays(3);
        // The leave is applied through the API before the screen opens, so the calendar's first
        // load already includes it.
        assertEquals("1", api("apply_leave", new JsonParser().parse("{\"user_id\":\"E1001\",\"leave_type_id\":\"1\",\"leave_duration\":\"F\",\"from_date\":\""
                + from + "\",\"to_date\":\"" + to + "\",\"reason\":\"Trip\"}").getAsJsonObject()).get("status").getAsString());

        openLeaveAttendance("E1001", "pass1001");
        View self = tab(MyFragment.class);
        RecyclerView calendar = self.findViewById(R.id.rvCalendar);
        waitFor(() -> calendar.getAdapter() != null);
        // One next-month tap per month between now and the holiday's month; none when the holiday
        // is in this month.
        for (YearMonth m = YearMonth.now(); m.isBefore(month); m = m.plusMonths(1)) {
            tapAndWait(self.findViewById(R.id.next_month), calendar);
        }
        String name = month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear();
        assertEquals(name, ((TextView) self.findViewById(R.id.display_current_date)).getText().toString());
        // The holiday's name is taken from this array by its position in HOLIDAYS.
        assertTrue(text(cell(self, month, holiday)).contains(new String[]{"Republic Day", "Maharashtra Day",
                "Independence Day", "Gandhi Jayanti", "Christmas"}[HOLIDAYS.indexOf(holiday.format(MM_DD))]));
        // The month and the one after are checked day by day; the second is reached with one more
        // next-month tap.
        for (YearMonth m : new YearMonth[]{month, month.plusMonths(1)}) {
            if (!m.equals(month)) {
                tapAndWait(self.findViewById(R.id.next_month), calendar);
            }
            for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()); d = d.plusDays(1)) {
                // A cell shows the pending label exactly on days within from and to; the date is
                // the assert message, so a failure names the day.
                assertEquals(d.toString(), !d.isBefore(from) && !d.isAfter(to), text(cell(self, m, d)).contains("PL (Pending)"));
            }
        }
        // Going back one month must bring the holiday month's header back.
        tapAndWait(self.findViewById(R.id.previous_month), calendar);
        assertEquals(name, ((TextView) self.findViewById(R.id.display_current_date)).getText().toString());
    }

    @Test
    public void aTappedDayShowsItsAttendanceAndARowOpensItsPunches() {
        openLeaveAttendance("E1001", "pass1001");
        View self = tab(MyFragment.class);
        RecyclerView rows = self.findViewById(R.id.rvData);
        // Today's answer must arrive before another day is tapped, so the later wait sees the
        // tapped day's answer.
        waitFor(() -> dayShown(self));
        LocalDate day = workingDayBefore(1);
        // When the previous working day lies in last month, the calendar is moved back first and
        // its cell index is computed for that month.
        if (!YearMonth.from(day).equals(YearMonth.now())) {
            Object todays = rows.getAdapter();
            tapAndWait(self.findViewById(R.id.previous_month), self.findViewById(R.id.rvCalendar));
            // Today's rows load again with the month; when there were none (null adapter), any
            // adapter ends the wait.
            waitFor(() -> todays == null || rows.getAdapter() != todays); // today's rows come again with the month
        }
        cell(self, YearMonth.from(day), day).performClick();
        // The wait keys on that day's seeded out time, so a list still holding another day's rows
        // doesn't end it.
        waitFor(() -> rows.getAdapter() != null && text(item(rows, 0)).contains("07:05 PM"));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(text(item(rows, 0)).contains("09:10 AM"));

        item(rows, 0).performClick();
        Intent next = nextStarted(screen);
        // The row's intent carries the day as ISO yyyy-MM-dd text and the employee id.
        assertEquals(day.toString(), next.getStringExtra("date"));
        assertEquals("E1001", next.getStringExtra("empid"));
        FullAttendanceActivity punches = open(FullAttendanceActivity.class, next);
        RecyclerView list = punches.findViewById(R.id.rvData);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(item(list, 0)).contains("Mumbai-Head Office"));
        assertTrue(text(item(list, 1)).contains("07:05 PM"));

        // the Sunday that starts the grid has no rows: a week off
        item(self.findViewById(R.id.rvCalendar), 0).performClick();
        // Cell 0 is the Sunday that starts the grid, so its answer has no rows and the error text
        // names the week off.
        TextView error = self.findViewById(R.id.txtError);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Week Off", error.getText().toString());
    }

    @Test
    public void aLongPressOffersLeaveArAndOdForThatDayButNoArInTheFuture() {
        openLeaveAttendance("E1001", "pass1001");
        View self = tab(MyFragment.class);
        waitFor(() -> ((RecyclerView) self.findViewById(R.id.rvCalendar)).getAdapter() != null);
        LocalDate today = LocalDate.now();
        // Each pass long-presses today's cell anew and taps one option; the screen started and its
        // selectedDate extra are recorded for that option.
        String[] opened = new String[3];
        int[] choices = {R.id.txtLeave, R.id.txtAR, R.id.txtOD};
        for (int i = 0; i < 3; i++) {
            cell(self, YearMonth.now(), today).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(choices[i]).performClick();
            Intent next = nextStarted(screen);
            opened[i] = next.getComponent().getClassName() + " " + next.getStringExtra("selectedDate");
        }
        assertEquals(ApplyLeaveActivity.class.getName() + " " + today, opened[0]);
        // AR gets the date as dd-MM-yyyy, while Leave and OD get ISO yyyy-MM-dd.
        assertEquals(ApplyARLeaveActivity.class.getName() + " " + today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), opened[1]);
        assertEquals(ApplyODLeaveActivity.class.getName() + " " + today, opened[2]);

        // the last cell of the grid lies after the month: no AR for it
        item(self.findViewById(R.id.rvCalendar), 41).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAR).performClick();
        // The refusal comes in a dialog, and nextStarted returning null shows that no screen was
        // started.
        assertTrue(latestDialogText().contains("Cannot apply regularization for future date"));
        assertNull(nextStarted(screen));

        // the sheet's leave history
        self.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llLeaveHistory).performClick();
        assertEquals(LeaveHistoryActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void theTeamsRowsForATappedDayAndARowOpensThatMembersPunches() {
        openLeaveAttendance("E1001", "pass1001");
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // E1001 manages others, so the Team tab sits between Self and Monthly.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Team", tabs.getTabAt(1).getText().toString());
        View team = tab(TeamFragment.class);
        RecyclerView rows = team.findViewById(R.id.rvData);
        waitFor(() -> dayShown(team));
        LocalDate day = workingDayBefore(1);
        if (!YearMonth.from(day).equals(YearMonth.now())) {
            // This tap is not waited on; the wait below passes only once the tapped day's two rows
            // arrive.
            team.findViewById(R.id.previous_month).performClick();
        }
        cell(team, YearMonth.from(day), day).performClick();
        // The count of two and the first row's in time together mark the answer for the tapped day
        // rather than today's.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && text(item(rows, 0)).contains("07:05 AM"));
        assertTrue(text(item(rows, 0)).contains("Neha Kulkarni"));
        assertTrue(text(item(rows, 1)).contains("Rohan Mehta"));
        assertTrue(text(item(rows, 1)).contains("06:40 PM"));

        item(rows, 1).performClick();
        Intent next = nextStarted(screen);
        assertEquals(day.toString(), next.getStringExtra("date"));
        // The second row belongs to E1002, so its punches open for that id, not the signed-in
        // user's.
        assertEquals("E1002", next.getStringExtra("empid"));
        FullAttendanceActivity punches = open(FullAttendanceActivity.class, next);
        RecyclerView list = punches.findViewById(R.id.rvData);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Rohan Mehta", ((TextView) punches.findViewById(R.id.txtName)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(item(list, 0)).contains("09:20 AM"));
    }

    @Test
    public void anEmployeeWhoManagesNoOneHasNoTeamTab() {
        openLeaveAttendance("E1002", "pass1002");
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // E1002 manages no one, so only Self and Monthly exist.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Monthly", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void aChosenUsersMonthHasOneRowADayWithThePresentCount() {
        openLeaveAttendance("E1001", "pass1001");
        View monthly = tab(MonthlyFragment.class);
        Spinner users = monthly.findViewById(R.id.spnUsers);
        RecyclerView rows = monthly.findViewById(R.id.rvData);
        // the first user (the manager himself) comes with this month
        waitFor(() -> rows.getAdapter() != null);
        // One row per day of the current month up to today, e.g. 17 rows on the 17th.
        assertEquals(LocalDate.now().getDayOfMonth(), rows.getAdapter().getItemCount());
        // Index 0 is the signed-in manager; index 1 is chosen next.
        assertEquals(3, users.getAdapter().getCount());

        // Rohan Mehta, in the month of his last working day (P; the day before late; the one before one punch)
        LocalDate day = workingDayBefore(1);
        YearMonth month = YearMonth.from(day);
        Object before = rows.getAdapter();
        users.setSelection(1);
        waitFor(() -> rows.getAdapter() != before);
        assertTrue(users.getSelectedItem().toString().contains("Rohan"));
        // The year is stepped back first only when the last working day fell in December of last
        // year, e.g. on the first working day of January.
        if (month.getYear() < LocalDate.now().getYear()) {
            tapAndWait(monthly.findViewById(R.id.imgYearMinus), rows);
        }
        // Months are listed from January at index 0, so the month's value minus one selects it.
        tapAndWait(item(monthly.findViewById(R.id.rvMonths), month.getMonthValue() - 1), rows);

        // A current month counts the days up to today, a past month all its days.
        int days = month.equals(YearMonth.now()) ? LocalDate.now().getDayOfMonth() : month.lengthOfMonth();
        // Present days are the last two working days that fall in the shown month. E.g. on
        // Wednesday the 3rd both the 1st and 2nd count, giving 2/3; on Monday the 1st the previous
        // month is shown and its Thursday and Friday give 2 over its length.
        long present = Arrays.asList(day, workingDayBefore(2)).stream().filter(d -> YearMonth.from(d).equals(month)).count();
        assertEquals(present + "/" + days, ((TextView) monthly.findViewById(R.id.txtTotalPresent)).getText().toString());
        // Rows run one per day from the 1st, so a day's row sits at its day of month minus one.
        String row = text(item(rows, day.getDayOfMonth() - 1));
        assertTrue(row, row.contains("09:20 AM") && row.contains("06:40 PM"));

        item(rows, day.getDayOfMonth() - 1).performClick();
        Intent next = nextStarted(screen);
        assertEquals(FullAttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(day.toString(), next.getStringExtra("date"));
        assertEquals("E1002", next.getStringExtra("empid"));
    }

    @Test
    public void theMonthlyTabLoadsTheCurrentMonthOnAPhoneInHindi() {
        Locale locale = Locale.getDefault();
        // Only the JVM default locale changes; finally restores it so later tests in the same JVM
        // keep theirs.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            openLeaveAttendance("E1001", "pass1001");
            View monthly = tab(MonthlyFragment.class);
            RecyclerView rows = monthly.findViewById(R.id.rvData);
            waitFor(() -> rows.getAdapter() != null);
            assertEquals(LocalDate.now().getDayOfMonth(), rows.getAdapter().getItemCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFailedLoadOnTheMonthlyTabLeavesNoEarlierRowsOrPresentCount() {
        openLeaveAttendance("E1001", "pass1001");
        View monthly = tab(MonthlyFragment.class);
        RecyclerView rows = monthly.findViewById(R.id.rvData);
        waitFor(() -> rows.getAdapter() != null);
        TextView present = monthly.findViewById(R.id.txtTotalPresent);
        assertTrue(present.getText().toString().endsWith("/" + LocalDate.now().getDayOfMonth()));

        // With the server stopped, the reload for the next user must fail and clear what the first
        // load showed.
        server.stop();
        ((Spinner) monthly.findViewById(R.id.spnUsers)).setSelection(1);
        waitFor(() -> screen.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, monthly.findViewById(R.id.txtError).getVisibility());
        // The present count is emptied, not left at the previous user's value.
        assertEquals("", present.getText().toString());
    }

    @Test
    public void leavingTheScreenWhileItsTabsStillLoadDoesNotCrash() {
        // One sign-in serves both rounds; its home intent is reused to open the screen again.
        Intent home = signIn("E1001", "pass1001");
        // The first round leaves while requests to a live server are in flight, the second while
        // they fail against a stopped one.
        for (boolean serverUp : new boolean[]{true, false}) {
            openLeaveAttendance(home);
            View self = tab(MyFragment.class), team = tab(TeamFragment.class), monthly = tab(MonthlyFragment.class);
            waitFor(() -> dayShown(self) && dayShown(team) && ((RecyclerView) monthly.findViewById(R.id.rvData)).getAdapter() != null);
            if (!serverUp) {
                server.stop();
            }
            LocalDate day = workingDayBefore(1);
            // Taps the previous working day when it lies in this month, else today, since cell()
            // is given the current month here.
            cell(self, YearMonth.now(), YearMonth.from(day).equals(YearMonth.now()) ? day : LocalDate.now()).performClick();
            cell(team, YearMonth.now(), LocalDate.now()).performClick();
            item(monthly.findViewById(R.id.rvMonths), LocalDate.now().getMonthValue() - 1).performClick();
            // The screen is destroyed right after the taps, before their answers arrive.
            controller.pause().stop().destroy();
            // waitFor serves as a 1.5-second pause so late answers have time to arrive after
            // destroy; the test passes if none of them throws.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    @Test
    public void aRecycledCalendarCellOrDayRowShowsItsOwnDay() {
        openLeaveAttendance("E1001", "pass1001");
        View self = tab(MyFragment.class);
        RecyclerView calendar = self.findViewById(R.id.rvCalendar);
        waitFor(() -> calendar.getAdapter() != null);
        // the last cell lies after the month and is collapsed; its holder then shows today
        RecyclerView.Adapter cells = calendar.getAdapter();
        RecyclerView.ViewHolder cell = cells.createViewHolder(calendar, 0);
        // Binds the holder first to cell 41, past the month, then to today's cell: the 1st's
        // weekday offset plus the day of month minus one, as cell() computes.
        cells.bindViewHolder(cell, 41);
        LocalDate first = YearMonth.now().atDay(1);
        cells.bindViewHolder(cell, first.getDayOfWeek().getValue() % 7 + LocalDate.now().getDayOfMonth() - 1);
        ViewGroup.LayoutParams size = cell.itemView.getLayoutParams();
        // The size given to the collapsed cell must not stay on the reused holder.
        assertTrue(size.width != 0 && size.height != 0);

        // a day without hours worked, then one with them, in the same row
        ArrayList<AttendanceDetailUserBean.Result> days = new Gson().fromJson("{\"result\":["
                + "{\"day_type\":\"P\",\"status\":\"P\",\"timeoftrack\":\"2026-12-16 09:10:00\",\"timeoftrackout\":\"2026-12-16 09:10:00\",\"time_diff\":\"\"},"
                + "{\"day_type\":\"P\",\"status\":\"P\",\"timeoftrack\":\"2026-12-17 09:10:00\",\"timeoftrackout\":\"2026-12-17 19:05:00\",\"time_diff\":\"09:55\"}]}",
                AttendanceDetailUserBean.class).getResult();
        // Two days parsed from JSON: the first with equal in and out times and an empty time_diff,
        // the second with a time_diff; both are bound in turn to the same holder.
        MyAttendanceAdapter adapter = new MyAttendanceAdapter(days, screen);
        MyAttendanceAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        TextView hours = row.itemView.findViewById(R.id.txtHourWorked);
        // The hours view must be visible with the second day's time_diff, whatever the first bind
        // did to it.
        assertEquals(View.VISIBLE, hours.getVisibility());
        assertEquals("09:55", hours.getText().toString());
    }
}
