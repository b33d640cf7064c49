/*
 * Checks the home dashboard against live server answers. The tests cover leave and attendance
 * counters, today's punch card, the manager's team count, the lists that counters open and the
 * screens their rows start, the quick-action shortcuts, the auto-punch shift data kept in
 * preferences, device registration with the push token, and the home-position reminder. Punches
 * are posted straight to the server before home opens, so the counters include them. Expected
 * values are read from the same API the app calls, not hard-coded, except where the test seeds the
 * data itself.
 */
package com.db.myappattendance.home;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.icard.ICardStateActivity;
import com.db.myappattendance.leave.ApplyARLeaveActivity;
import com.db.myappattendance.leave.ApplyLeaveActivity;
import com.db.myappattendance.leave.ApplyODLeaveActivity;
import com.db.myappattendance.leave_attendance.LeaveAttendanceActivity;
import com.db.myappattendance.my_home.MyHomeActivity;
import com.db.myappattendance.team_leave.TeamLeaveActivity;
import com.db.myappattendance.utils.AppConstants;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeDashboardTest extends AppTestBase {

    /** Signs in through the launcher, opens home and waits for the dashboard's counters. */
    private MainActivityUFO openHome(String emplId) {
        MainActivityUFO home = open(MainActivityUFO.class, signIn(emplId, "pass" + emplId.substring(1)));
        waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && home.findViewById(R.id.progressBar1).getVisibility() == View.GONE
                && (home.findViewById(R.id.llLeave).isShown() || !text(home, R.id.txtClockIn).isEmpty()));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the permission request of onCreate
        }
        return home;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The punch is dated today at the given time, e.g. "09:05:00", so it shows on today's card and
     * in today's late count.
     */
    private void punch(String emplId, String time) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", emplId);
        p.addProperty("client_id", "1");
        p.addProperty("punch_type", "a");
        p.addProperty("in_range", "1");
        p.addProperty("clock_in_date_time", LocalDate.now() + " " + time);
        assertEquals("1", api("clock_in", p).get("status").getAsString());
    }

    /** Taps a counter and then the first row of the list it opens; returns the screen the row starts. */
    private static Intent tapFirstRow(MainActivityUFO home, int counter) {
        home.findViewById(counter).performClick();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rvDashboard);
        layOut(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A RecyclerView creates its view holders only once it is measured and laid out; the width is
     * exactly 1080 and the height at most 1920, so findViewHolderForAdapterPosition(0) is not
     * null.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    @Test
    public void dashboardShowsTheEmployeesCountersTodaysPunchAndTeamCount() throws Exception {
        // The punch is posted before home opens, so the dashboard request already includes it.
        punch("E1001", "09:05:00");
        MainActivityUFO home = openHome("E1001");
        JsonObject d = api("getdashboard/E1001", null);
        int[] views = {R.id.txtPLCount, R.id.txtCLCount, R.id.txtMLCount, R.id.txtCOCount, R.id.txtPendingCount,
                R.id.txtMispunchCount, R.id.txtAbsentCount, R.id.txtLateCount, R.id.txtHolidayCount};
        String[] keys = {"pl_count", "cl_count", "ml_count", "comp_count", "pending_leave", "mis_punch_count", "absent_count",
                "late_data", "holiday_count"};
        for (int i = 0; i < keys.length; i++) {
            // The key name is the failure message, so a mismatch names the counter that differs.
            assertEquals(keys[i], d.get(keys[i]).getAsString(), text(home, views[i]));
        }
        assertEquals("14", text(home, R.id.txtPLCount));
        assertEquals(String.valueOf(d.getAsJsonArray("birthday_list").size()), text(home, R.id.txtBirthdayCount));
        assertTrue(home.findViewById(R.id.cardBirthday).isShown());

        // today's punch card: one punch, so no clock-out yet
        assertEquals("09:05 AM", text(home, R.id.txtClockIn));
        assertEquals("Ap", text(home, R.id.txtClockInType));
        assertEquals("In Range", text(home, R.id.txtClockInRange));
        assertEquals("-", text(home, R.id.txtClockOut));

        // the team's requests awaiting the manager: pending ones and cancellation requests of leaves
        int pending = 0;
        for (JsonElement e : api("leave_history_for_manager?user_id=E1001", null).getAsJsonArray("result")) {
            String status = e.getAsJsonObject().get("leave_status").getAsString();
            String type = e.getAsJsonObject().get("leave_type_id").getAsString();
            // Because && binds tighter than ||, every Pending row counts whatever its type, while
            // a cancellation request counts only for types other than 23 and 24.
            if (status.equals("Pending") || status.equals("Cancellation request") && !type.equals("23") && !type.equals("24")) {
                pending++;
            }
        }
        assertTrue(pending > 0);
        assertEquals(String.valueOf(pending), text(home, R.id.txtTeamLeaveCount));
        assertTrue(home.findViewById(R.id.llTeamLeave).isShown());
    }

    @Test
    public void aNonZeroCounterOpensItsListWhoseRowsOpenTheirScreens() throws Exception {
        // A punch at 23:00 today counts as late, so the late list is not empty.
        punch("E1002", "23:00:00"); // late today
        MainActivityUFO home = openHome("E1002");
        JsonObject d = api("getdashboard/E1002", null);
        assertFalse(home.findViewById(R.id.llTeamLeave).isShown());
        assertFalse(home.findViewById(R.id.cardBirthday).isShown());

        // pending: the leave names and dates
        home.findViewById(R.id.txtPendingCount).performClick();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rvDashboard);
        layOut(rv);
        assertEquals(d.getAsJsonArray("pending_leave_array").size(), rv.getAdapter().getItemCount());
        assertTrue(latestDialogText().contains("Comp Off"));

        // late: the row opens AR with the day of the late punch
        Intent late = tapFirstRow(home, R.id.txtLateCount);
        assertEquals(ApplyARLeaveActivity.class.getName(), late.getComponent().getClassName());
        // The late entry holds a date and time separated by a space; swapping the space for 'T'
        // makes it ISO so LocalDateTime can parse it, and it is then shown as dd-MM-yyyy.
        String firstLate = d.getAsJsonArray("late_array").get(0).getAsString();
        assertEquals(LocalDateTime.parse(firstLate.replace(' ', 'T')).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                late.getStringExtra(AppConstants.INTENT_SELECTED_DATE));

        // mispunch and absent days lie before today in this month: none on the 1st, and a zero opens nothing
        JsonArray mis = d.getAsJsonArray("mis_array");
        JsonArray absent = d.getAsJsonArray("absent_array");
        // Mispunch and absent days exist only before today in this month, so these lists can be
        // empty and the taps are guarded.
        if (mis.size() > 0) {
            Intent ar = tapFirstRow(home, R.id.txtMispunchCount);
            assertEquals(ApplyARLeaveActivity.class.getName(), ar.getComponent().getClassName());
            assertEquals(LocalDate.parse(mis.get(0).getAsString()).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                    ar.getStringExtra(AppConstants.INTENT_SELECTED_DATE));
            // The dialog's own apply button opens the AR form with no preselected date, unlike a
            // row tap.
            ShadowDialog.getLatestDialog().findViewById(R.id.txtApplyLeave).performClick();
            Intent button = shadowOf(home).getNextStartedActivity();
            assertEquals(ApplyARLeaveActivity.class.getName(), button.getComponent().getClassName());
            assertFalse(button.hasExtra(AppConstants.INTENT_SELECTED_DATE));
        }
        if (absent.size() > 0) {
            Intent leave = tapFirstRow(home, R.id.txtAbsentCount);
            assertEquals(ApplyLeaveActivity.class.getName(), leave.getComponent().getClassName());
            // The absent date is passed exactly as the server sends it, without reformatting.
            assertEquals(absent.get(0).getAsString(), leave.getStringExtra(AppConstants.INTENT_SELECTED_DATE));
        }
        // After the reset, getLatestDialog returns null unless one of the clicks below opens a new
        // dialog.
        ShadowDialog.reset();
        home.findViewById(R.id.txtBirthdayCount).performClick(); // "0" for an employee: opens nothing
        if (mis.size() == 0) {
            home.findViewById(R.id.txtMispunchCount).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void quickActionsOpenTheirScreens() {
        MainActivityUFO home = openHome("E1001");
        // Each entry holds a view id, the activity it starts, and the INTENT_SELECTED_LEAVE extra
        // expected (null when none); the leave cards send the leave type ids 1, 2, 4 and 14.
        Object[][] actions = {
                {R.id.llPL, ApplyLeaveActivity.class, "1"}, {R.id.llCL, ApplyLeaveActivity.class, "2"},
                {R.id.llML, ApplyLeaveActivity.class, "4"}, {R.id.llCO, ApplyLeaveActivity.class, "14"},
                {R.id.btnApplyLeave, ApplyLeaveActivity.class, null}, {R.id.btnApplyAR, ApplyARLeaveActivity.class, null},
                {R.id.btnApplyOD, ApplyODLeaveActivity.class, null}, {R.id.llAttendance, AttendanceActivity.class, null},
                {R.id.llMyApps, MyAppsActivity.class, null}, {R.id.llLeaveAttendance, LeaveAttendanceActivity.class, null},
                {R.id.llTeamLeave, TeamLeaveActivity.class, null}, {R.id.imgToolbarUser, ICardStateActivity.class, null}};
        Intent cl = null;
        for (Object[] action : actions) {
            home.findViewById((Integer) action[0]).performClick();
            // ButterKnife accepts one click per frame, so the looper is idled before the next
            // click.
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) action[1]).getName(), next.getComponent().getClassName());
            assertEquals(action[2], next.getStringExtra(AppConstants.INTENT_SELECTED_LEAVE));
            if ("2".equals(action[2])) {
                cl = next;
            }
        }

        // the leave form opens with CL chosen
        ApplyLeaveActivity form = open(ApplyLeaveActivity.class, cl);
        Spinner type = form.findViewById(R.id.spnLeaveType);
        // The type list holds more than one entry once loaded; only then can the preselected CL be
        // checked.
        waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() > 1);
        assertTrue(type.getSelectedItem().toString().startsWith("CL"));

        // the I-card shows the employee
        home.findViewById(R.id.imgToolbarUser).performClick();
        ICardStateActivity card = open(ICardStateActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Asha Verma", text(card, R.id.txtName));
        assertEquals("E1001", text(card, R.id.txtEmpId));
        assertEquals("Sales Manager", text(card, R.id.txtDesignation));
        assertEquals("Mumbai", text(card, R.id.txtCity));
    }

    @Test
    public void theServiceDataKeepsTheShiftStartTheServerSends() throws Exception {
        openHome("E1002");
        waitFor(() -> prefs().getServiceData() != null);
        String start = api("auto_punch_parameter?user_id=E1002", null).getAsJsonObject("result").get("shift_start_time").getAsString();
        assertEquals(start, prefs().getServiceData().getShift_start_time());
        // The minimum check time is the shift start minus 30 minutes, e.g. 09:00:00 gives
        // 08:30:00, kept as HH:mm:ss.
        assertEquals(LocalTime.parse(start).minusMinutes(30).format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                prefs().preferencesEditor.getPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME));
    }

    @Test
    public void onceThePermissionsAreGrantedTheDeviceIsRegisteredWithItsPushToken() throws Exception {
        // Dexter keeps its request state in a static: one that an earlier home screen left open would block this one
        java.lang.reflect.Method done = Class.forName("com.karumi.dexter.Dexter").getDeclaredMethod("onActivityDestroyed");
        done.setAccessible(true);
        done.invoke(null);
        // With all four permissions already granted, home's permission flow completes and goes on
        // to register the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // The login answer has no device before home opens, so the device found later was
        // registered by this home.
        assertFalse(api("login", login("E1002")).getAsJsonObject("result").has("device"));
        open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        // Registration happens in the background, so the login API is polled; a lambda cannot
        // throw checked exceptions, so they are wrapped in AssertionError.
        waitFor(() -> {
            try {
                return api("login", login("E1002")).getAsJsonObject("result").has("device");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject device = api("login", login("E1002")).getAsJsonObject("result").getAsJsonObject("device");
        // The device id registered is the current Firebase token, and "A" is the os value expected
        // for this device.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("device_id").getAsString());
        assertEquals("A", device.get("os").getAsString());
    }

    private static JsonObject login(String emplId) {
        JsonObject o = new JsonObject();
        o.addProperty("username", emplId);
        o.addProperty("password", "pass" + emplId.substring(1));
        return o;
    }

    @Test
    public void anEmployeeWithNoHomePositionIsRemindedAndTheReminderOpensMyHome() {
        MainActivityUFO home = openHome("E1003");
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // 12121212 is the id of the reminder that home posts for an employee with no home
        // position; its pending intent opens My Home with FROM_NOTIFICATION.
        Notification n = shadowOf(nm).getNotification(12121212);
        assertNotNull(n);
        assertEquals("My Home", shadowOf(n).getContentTitle().toString());
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MyHomeActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.hasExtra(AppConstants.FROM_NOTIFICATION));
        NavigationView nav = home.findViewById(R.id.navigationView);
        // The drawer's My Home item also shows a badge through its action view while the position
        // is missing.
        assertEquals(View.VISIBLE, nav.getMenu().findItem(R.id.nav_my_home).getActionView().getVisibility());

        // an employee whose home is set gets no reminder
        nm.cancelAll();
        prefs().preferencesEditor.setPreference(AppConstants.STATUS, AppConstants.STATUS_LOGOUT);
        MainActivityUFO other = openHome("E1002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(nm).getNotification(12121212));
        NavigationView nav2 = other.findViewById(R.id.navigationView);
        assertEquals(View.GONE, nav2.getMenu().findItem(R.id.nav_my_home).getActionView().getVisibility());
    }
}
