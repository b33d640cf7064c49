/*
 * Drives the home screen's navigation drawer for test accounts of different roles. Each test signs
 * in through the launcher, settles the drawer, and then checks which menu items are visible, which
 * screen each item starts, what logout clears, and what the national summary reports. Helper
 * requests sent straight to the server set up punches and supply the expected numbers. Each test
 * drains the started-intent queue before it acts, so getNextStartedActivity returns only the
 * intent that the test's own action caused.
 */
package com.db.myappattendance.dashboard;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.LoginActivity;
import com.db.myappattendance.R;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.hr_dashboard.HRDashboardActivity;
import com.db.myappattendance.icard.ICardStateActivity;
import com.db.myappattendance.it_helpdesk.ITHelpDeskActivity;
import com.db.myappattendance.leave.LeaveHistoryActivity;
import com.db.myappattendance.leave_attendance.LeaveAttendanceActivity;
import com.db.myappattendance.leave_encashment.LeaveEncashmentActivity;
import com.db.myappattendance.mis.LeaveBalanceActivity;
import com.db.myappattendance.mis.MonthlyAttendanceActivity;
import com.db.myappattendance.my_home.MyHomeActivity;
import com.db.myappattendance.shift_duty.ShiftDutyActivity;
import com.db.myappattendance.team_leave.TeamLeaveActivity;
import com.db.myappattendance.total_punch_by_app.TotalPunchByAppActivity;
import com.db.myappattendance.utils.AppConstants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationDrawerTest extends AppTestBase {

    /** Signs in (after whoever was signed in) and opens home with its drawer menu settled. */
    private static MainActivityUFO openHome(String emplId) {
        // Marking the kept state as logged out stops the launcher from going straight home with
        // the account from an earlier call, so the new id really signs in.
        prefs().preferencesEditor.setPreference(AppConstants.STATUS, AppConstants.STATUS_LOGOUT);
        // The password is built from the id, so E1003 signs in with pass1003.
        MainActivityUFO home = open(MainActivityUFO.class, signIn(emplId, "pass" + emplId.substring(1)));
        // The progress bar is hidden once home's requests have answered, and only then are the
        // role-dependent menu items final.
        waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE);
        // Consuming every queued intent here leaves the queue empty, so the first intent read
        // later is the one the test's click produced.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request of onCreate
        }
        return home;
    }

    private static Menu menu(MainActivityUFO home) {
        return ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
    }

    /**
     * Returns true only if every given item is visible. With one id it tests that single item, so
     * assertFalse(shown(home, a, b)) would pass if just one of them is hidden.
     */
    private static boolean shown(MainActivityUFO home, int... ids) {
        for (int id : ids) {
            if (!menu(home).findItem(id).isVisible()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivityUFO home = openHome("E1001");
        // Each pair holds a menu item id and the activity it must start. nav_home is last and
        // starts home again, not a no-op.
        Object[][] items = {
                {R.id.nav_test, LeaveAttendanceActivity.class}, {R.id.nav_leave_history, LeaveHistoryActivity.class},
                {R.id.nav_leave_admin, TeamLeaveActivity.class}, {R.id.nav_hr_dashboard, HRDashboardActivity.class},
                {R.id.nav_shift_duty, ShiftDutyActivity.class}, {R.id.nav_my_home, MyHomeActivity.class},
                {R.id.nav_leave_encashment, LeaveEncashmentActivity.class}, {R.id.nav_helpdesk, ITHelpDeskActivity.class},
                {R.id.nav_icard, ICardStateActivity.class}, {R.id.nav_leave_bal, LeaveBalanceActivity.class},
                {R.id.nav_monthly_attendance, MonthlyAttendanceActivity.class}, {R.id.nav_total_punch, TotalPunchByAppActivity.class},
                {R.id.nav_home, MainActivityUFO.class}};
        for (Object[] item : items) {
            // performIdentifierAction returns true only when the menu item exists and is enabled,
            // so this also checks that the signed-in manager can use every listed item.
            assertTrue(menu(home).performIdentifierAction((Integer) item[0], 0));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
        }
        // Rate-us starts a view intent for the app's own store page, and benefits only shows a
        // toast, so neither fits the table above.
        menu(home).performIdentifierAction(R.id.nav_rate_us, 0);
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        menu(home).performIdentifierAction(R.id.nav_benefits, 0);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsAndActionsAreShownByRole() {
        // a manager: shift duty, no national summary
        MainActivityUFO home = openHome("E1001");
        assertTrue(shown(home, R.id.nav_shift_duty, R.id.nav_my_home, R.id.nav_icard, R.id.nav_leave_encashment));
        assertFalse(shown(home, R.id.nav_total_punch));
        // an employee: neither; encashment only for a grade that may encash
        home = openHome("E1002");
        // For E1002 neither item may be visible, hence the two single checks joined by "or"
        // instead of one combined call.
        assertFalse(shown(home, R.id.nav_shift_duty) || shown(home, R.id.nav_total_punch));
        assertTrue(shown(home, R.id.nav_leave_encashment, R.id.nav_icard, R.id.nav_mis));
        home = openHome("E1003");
        assertFalse(shown(home, R.id.nav_leave_encashment));
        // admin of type 3: the national summary
        home = openHome("E1006");
        assertTrue(shown(home, R.id.nav_total_punch));
        // admin of type 5: no home, MIS, summary, encashment, I-card or shift duty; the avatar opens nothing
        home = openHome("E1005");
        for (int id : new int[]{R.id.nav_my_home, R.id.nav_mis, R.id.nav_total_punch, R.id.nav_leave_encashment,
                R.id.nav_icard, R.id.nav_shift_duty}) {
            assertFalse(shown(home, id));
        }
        // For type 5 the toolbar avatar starts nothing, and the apply-leave button is hidden.
        home.findViewById(R.id.imgToolbarUser).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.findViewById(R.id.btnApplyLeave).isShown());
    }

    @Test
    public void logoutClearsTheUserAndAlarmsAndReturnsToTheForm() {
        MainActivityUFO home = openHome("E1002");
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // Waits until auto punch has scheduled an alarm, so the emptiness checked after logout
        // shows that logout cancelled it and not that none was ever set.
        waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty()); // auto punch is on for E1002
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        menu(home).performIdentifierAction(R.id.nav_logout, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes home from the back stack, so back on the form cannot
        // return to a signed-out home.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
        assertFalse(signedIn());
        assertNull(prefs().getUserInfo());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // Built from the logout intent, the launcher now stays open on the form, because the
        // sign-in state was cleared.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.edtEmployeeId));
    }

    @Test
    public void nationalSummaryShowsTodaysPunches() throws Exception {
        // Two app punches by one employee and one machine punch by another. The summary is
        // expected to count 2 app punches, 1 machine punch and 1 for txtTodayApp.
        punch("E1002", "a");
        punch("E1002", "a");
        punch("E1004", "m");
        MainActivityUFO home = openHome("E1006");
        menu(home).performIdentifierAction(R.id.nav_total_punch, 0);
        TotalPunchByAppActivity summary = open(TotalPunchByAppActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> text(summary, R.id.txtAppPunch).equals("2")); // the layout shows 0 until the answer comes
        assertEquals("1", text(summary, R.id.txtMachinePunch));
        assertEquals("1", text(summary, R.id.txtTodayApp));
        assertEquals("0", text(summary, R.id.txtTotalWeb));
        // The total is compared with the server's own national_dashboard answer, so the test holds
        // whatever the seeded employee count is.
        assertEquals(api("national_dashboard", null).getAsJsonObject("result").get("total_employees").getAsString(),
                text(summary, R.id.txtTotalEmployee));
        // The date button shows today as day, month and four-digit year joined by dashes.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(summary, R.id.btnDate));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Posts a punch for client 1, marked in range, with the given type ("a" or "m"); the server
     * must answer status "1".
     */
    private void punch(String emplId, String type) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", emplId);
        p.addProperty("client_id", "1");
        p.addProperty("punch_type", type);
        p.addProperty("in_range", "1");
        assertEquals("1", api("clock_in", p).get("status").getAsString());
    }

}
