/*
 * Tests the automatic attendance chain from home and boot through the alarms to the jobs and
 * workers. Before each test the stub server is restarted with a seed that has no weekly offs or
 * holidays and an approved leave for E1001, the app's base URLs are pointed at its new port, fine
 * location is granted, and JobIntentService's static enqueuer map is cleared. Each test sets
 * Robolectric's clock relative to shiftStart, fires the alarms by action, runs the enqueued job or
 * a worker on its own thread, and feeds a GPS fix at an office or away from all offices. The
 * outcome is then read from the server's punch history, the scheduled alarms, the posted
 * notifications and whether any GPS listener is still registered.
 */
package com.db.myappattendance.schedule_service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.db.myappattendance.AppTestBase;
import com.db.myappattendance.R;
import com.db.myappattendance.home.AttendanceActivity;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.leave.ApplyLeaveActivity;
import com.db.myappattendance.utils.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.db.myappattendance.utils.AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION;
import static com.db.myappattendance.utils.AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION;
import static com.db.myappattendance.utils.AppConstants.AutoService.DAILY_ALARM_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The auto punch chain as the host runs it: home (or BOOT_COMPLETED) sets the daily alarm, which sets the punch
 * alarms, which enqueue the jobs. The jobs (and the workers) read the time of day through System.currentTimeMillis, which Robolectric's
 * clock drives once their classes are instrumented, so each test picks its time of day around the server's shift start.
 */
@Config(instrumentedPackages = {"com.db.myappattendance.schedule_service.MyAppJob", "com.db.myappattendance.schedule_service.WorkerAA"}, shadows = AutoPunchTest.AddressBook.class)
public class AutoPunchTest extends AppTestBase {

    // The only address AddressBook returns; a punch made away from every office sends it.
    private static final String ADDRESS = "14 Tilak Road, Sadashiv Peth, Pune 411030";
    // In the tests below, HEAD_OFFICE punches with client "1" in range and THANE punches with
    // client "219" out of range.
    private static final double[] HEAD_OFFICE = {19.0760, 72.8777}, THANE = {19.2183, 72.9781};

    /** The platform geocoder, knowing one address. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** The server's shift of E1001 and E1002 (shift 1 of the seed). */
    private final LocalTime shiftStart = LocalTime.parse("09:30:00");

    /** A server whose calendar has no days off, so that today is a working day on any date; E1001 is on leave today. */
    @Before
    public void everyDayAWorkingDay() throws Exception {
        // The default server is stopped first, so the one started below with the changed seed
        // takes its place.
        server.stop();
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("settings").add("weekly_off", new JsonArray());
        seed.add("holidays", new JsonArray());
        // The added leave is what onALeaveDayItDoesNothing relies on.
        seed.getAsJsonArray("leaves").add(new JsonParser().parse("{id: '9001', empl_id: 'E1001', leave_type_id: '1', from: 0, to: 0,"
                + " duration: 'F', status: 'Approved', reason: 'Trip', applied: -3, manager_approval: '1'}"));
        // The seed path is passed through a system property that is cleared and a file that is
        // deleted as soon as start returns, so the server must read its seed during start.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.seed", file.toString());
        server = StubServer.start(0);
        System.clearProperty("stub.seed");
        Files.delete(file);
        // The app's base URLs are pointed at the port the new server actually got.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/user/");
        System.setProperty("api.helpdesk.url", "http://127.0.0.1:" + server.port() + "/");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // each test is a fresh process: JobIntentService keeps the job scheduler of the first one in a static map
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void letTheReceiversDebounceEnd() {
        // The 11 seconds cover the receivers' debounce, the same wait used between the two
        // notification actions below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private static void clockAt(LocalTime time) {
        // The clock is set to today at the given time; for example, shiftStart.plusMinutes(15)
        // gives 09:45. Idling then runs whatever has become due.
        SystemClock.setCurrentTimeMillis(LocalDate.now().atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        shadowOf(getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ScheduledAlarm alarm(String action) {
        // The alarm is found by the action of the intent saved in its PendingIntent; null means no
        // alarm with that action is scheduled.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(String action) {
        // The action is the failure message, so a missing alarm names itself.
        assertNotNull(action, alarm(action));
        alarms().fireAlarm(alarm(action));
        shadowOf(getMainLooper()).idle();
    }

    /** Signs in and opens home, whose daily alarm fires, then the given punch alarm, which enqueues its job. */
    private void homeThenAlarms(String emplId, String punchAlarm, int jobId, Class<?> job) {
        // The password is built from the ID, so "E1002" gives "pass1002".
        open(MainActivityUFO.class, signIn(emplId, "pass" + emplId.substring(1)));
        waitFor(() -> alarm(DAILY_ALARM_ACTION) != null);
        // Firing the daily alarm sets the punch alarms, so the daily one must fire before the
        // punch alarm can be found.
        fire(DAILY_ALARM_ACTION);
        fire(punchAlarm);
        // The pending job under jobId must target the expected service class, which shows the
        // alarm enqueued the right job.
        assertEquals(job.getName(), ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(jobId).getService().getClassName());
    }

    /** Runs a job's work on a thread of its own, as the host does, the main looper idling meanwhile. */
    private static void onItsOwnThread(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        waitFor(() -> !thread.isAlive());
    }

    /** Runs MyAppJobService's work once the data it fetches is in, as the host does with the enqueued intent. */
    private MyAppJobService runAutoPunchJob(BooleanSupplier dataIn) {
        // The service is created and onHandleWork is called directly with the auto attendance
        // extra, standing in for the scheduler's own delivery.
        MyAppJobService job = Robolectric.buildService(MyAppJobService.class).create().get();
        onItsOwnThread(() -> job.onHandleWork(new Intent(app, MyAppJobService.class)
                .putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE)));
        // dataIn lets a caller wait for data fetched in the background; the 2 seconds of idling
        // then let posted work run.
        waitFor(dataIn);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return job;
    }

    private static WorkerParameters workerParams() {
        // A random id, no input data or tags, run attempt 0, and a background executor that runs
        // tasks on the calling thread; the two trailing arguments are null.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                Runnable::run, null, null);
    }

    private void run2HoursJob() {
        MyAppJob2HoursService job = Robolectric.buildService(MyAppJob2HoursService.class).create().get();
        onItsOwnThread(() -> job.onHandleWork(new Intent(app, MyAppJob2HoursService.class)
                .putExtra(AppConstants.INTENT_SERVICE, AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // A job or worker that still has a GPS listener registered is still waiting for a fix.
    private boolean wantsAFix() {
        return !shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
    }

    private void fixAt(double[] place) {
        // A fix is only delivered when something is listening, so each call also checks that a fix
        // was asked for.
        assertTrue(wantsAFix());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        // The fix carries the current clock time, so it reads as fresh to code that compares it
        // with the clock.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Today's punches of the employee as the server holds them. */
    private List<JsonObject> punchesToday(String emplId) {
        // The history is read over plain HTTP from the stub server; LocalDate.toString gives
        // yyyy-MM-dd, so only entries whose date-time begins with today's date are kept.
        try (Reader in = new InputStreamReader(new URL("http://127.0.0.1:" + server.port() + "/user/api/clock_in_history/" + emplId).openStream(),
                StandardCharsets.UTF_8)) {
            List<JsonObject> today = new ArrayList<>();
            for (JsonElement punch : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("result")) {
                if (punch.getAsJsonObject().get("clock_in_date_time").getAsString().startsWith(LocalDate.now().toString())) {
                    today.add(punch.getAsJsonObject());
                }
            }
            return today;
        } catch (java.io.IOException e) {
            // A failed read fails the test rather than counting as zero punches.
            throw new AssertionError(e);
        }
    }

    private static void assertPunch(JsonObject punch, String clientId, String inRange) {
        // Automatic punches are stored with punch_type "aa".
        assertEquals("aa", punch.get("punch_type").getAsString());
        assertEquals(clientId, punch.get("client_id").getAsString());
        assertEquals(inRange, punch.get("in_range").getAsString());
    }

    private int bootReceiverState() {
        // Home enables or disables the boot receiver, so its state shows whether auto punch is on
        // for the user.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    @Test
    public void homeSetsTheDailyAlarmAndBootSetsItAgain() {
        open(MainActivityUFO.class, signIn("E1002", "pass1002"));
        waitFor(() -> alarm(DAILY_ALARM_ACTION) != null);
        ScheduledAlarm daily = alarm(DAILY_ALARM_ACTION);
        assertEquals(TimeUnit.DAYS.toMillis(1), daily.interval);
        // first 40 minutes before the shift's start, today or, when that has passed, tomorrow
        LocalDateTime first = LocalDate.now().atTime(shiftStart.minusMinutes(40));
        if (first.isBefore(LocalDateTime.now())) {
            first = first.plusDays(1);
        }
        assertEquals(first.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), daily.triggerAtTime);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        // the phone restarts: its alarms are gone, then BOOT_COMPLETED comes
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(daily.operation);
        daily.operation.cancel();
        assertNull(alarm(DAILY_ALARM_ACTION));
        // The boot broadcast alone has to set the daily alarm again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> alarm(DAILY_ALARM_ACTION) != null);
        assertEquals(TimeUnit.DAYS.toMillis(1), alarm(DAILY_ALARM_ACTION).interval);
    }

    @Test
    public void withAutoPunchOffHomeCancelsTheDailyAlarm() {
        open(MainActivityUFO.class, signIn("E1004", "pass1004"));
        // For E1004, home disables the boot receiver and leaves no alarm scheduled at all.
        waitFor(() -> bootReceiverState() == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void atAnOfficeAfterTheShiftStartsItPunchesOnceAndNotifies() {
        clockAt(shiftStart.plusMinutes(15));
        homeThenAlarms("E1002", AUTO_ATTENDANCE_ALARM_ACTION, MyAppJobService.JOB_ID, MyAppJobService.class);
        // The job's data is not awaited here, because the fix below must wait for the job's
        // listener anyway.
        runAutoPunchJob(() -> true);
        fixAt(HEAD_OFFICE);
        waitFor(() -> notification(AppConstants.AutoService.notifyIDAutoAttendance) != null);
        Notification done = notification(AppConstants.AutoService.notifyIDAutoAttendance);
        assertEquals("Auto punch", done.extras.getString(Notification.EXTRA_TITLE));
        // The success text is formatted with "@" in place of its argument; the part before "@"
        // followed by today's date in dd-MMM-yyyy must begin the notification text.
        String marked = app.getString(R.string.auto_punch_success, "@");
        assertTrue(done.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(
                marked.substring(0, marked.indexOf('@')) + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy"))));
        assertEquals(1, punchesToday("E1002").size());
        assertPunch(punchesToday("E1002").get(0), "1", "1");

        // the alarm comes again half an hour later: the punch is made, so the job stops the chain
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        fire(AUTO_ATTENDANCE_ALARM_ACTION);
        // This run is awaited until the stored out_punch_in is filled, which marks the day as
        // already punched.
        runAutoPunchJob(() -> !prefs().getServiceData().getOut_punch_in().isEmpty());
        // Once a punch exists, the job cancels its alarm and asks for no fix, and no second punch
        // is made.
        assertNull(alarm(AUTO_ATTENDANCE_ALARM_ACTION));
        assertFalse(wantsAFix());
        assertEquals(1, punchesToday("E1002").size());
    }

    @Test
    public void awayFromEveryOfficeItAsksAboutLeaveAndItsActionsOpenTheScreens() throws Exception {
        clockAt(shiftStart.plusMinutes(15));
        homeThenAlarms("E1002", AUTO_ATTENDANCE_ALARM_ACTION, MyAppJobService.JOB_ID, MyAppJobService.class);
        runAutoPunchJob(() -> true);
        fixAt(THANE);
        waitFor(() -> notification(AppConstants.AutoService.notifyIDAutoAttendanceLeave) != null);
        Notification ask = notification(AppConstants.AutoService.notifyIDAutoAttendanceLeave);
        assertEquals(app.getString(R.string.are_you_on_leave), ask.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Apply Leave", ask.actions[0].title.toString());
        assertEquals("Mark Attendance", ask.actions[1].title.toString());
        // Away from every office during the shift, no punch is made; the job only asks about
        // leave.
        assertTrue(punchesToday("E1002").isEmpty());

        // The Apply Leave action opens the leave screen marked as from the notification and
        // cancels the notification.
        ask.actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ApplyLeaveActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra(AppConstants.FROM_NOTIFICATION));
        assertNull(notification(AppConstants.AutoService.notifyIDAutoAttendanceLeave));

        // The second action is sent only after the debounce, so it is not swallowed by the first.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        ask.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra(AppConstants.FROM_NOTIFICATION));
    }

    @Test
    public void onALeaveDayItDoesNothing() {
        clockAt(shiftStart.plusMinutes(15));
        homeThenAlarms("E1001", AUTO_ATTENDANCE_ALARM_ACTION, MyAppJobService.JOB_ID, MyAppJobService.class);
        runAutoPunchJob(() -> true);
        // On E1001's leave day the stored day status is "pl", and the job cancels its alarm
        // without asking for a fix or posting anything.
        assertEquals("pl", prefs().getServiceData().getDay_status());
        assertNull(alarm(AUTO_ATTENDANCE_ALARM_ACTION));
        assertFalse(wantsAFix());
        assertNull(notification(AppConstants.AutoService.notifyIDAutoAttendanceLeave));
    }

    @Test
    public void presencePunchStopsOutsideTheShiftAndPunchesAtAnOffice() {
        // At 08:00, before the shift, the presence job stores the shift data, cancels its alarm
        // and asks for no fix.
        clockAt(shiftStart.minusMinutes(90));
        homeThenAlarms("E1002", AUTO_ATTENDANCE_2HOURS_ALARM_ACTION, MyAppJob2HoursService.JOB_ID, MyAppJob2HoursService.class);
        run2HoursJob();
        // LocalTime.toString omits zero seconds, so 09:30 prints as "09:30" and ":00" is appended
        // to match "09:30:00".
        assertEquals(shiftStart.toString() + ":00", prefs().getServiceData().getShift_start_time());
        assertNull(alarm(AUTO_ATTENDANCE_2HOURS_ALARM_ACTION));
        assertFalse(wantsAFix());

        // the next day's alarms, within the shift
        clockAt(shiftStart.plusMinutes(15));
        fire(DAILY_ALARM_ACTION);
        fire(AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);
        run2HoursJob();
        assertNotNull(alarm(AUTO_ATTENDANCE_2HOURS_ALARM_ACTION));
        fixAt(HEAD_OFFICE);
        waitFor(() -> !punchesToday("E1002").isEmpty());
        assertPunch(punchesToday("E1002").get(0), "1", "1");
    }

    @Test
    public void presencePunchAwayFromOfficesSendsTheAddress() {
        clockAt(shiftStart.plusMinutes(15));
        homeThenAlarms("E1002", AUTO_ATTENDANCE_2HOURS_ALARM_ACTION, MyAppJob2HoursService.JOB_ID, MyAppJob2HoursService.class);
        run2HoursJob();
        fixAt(THANE);
        waitFor(() -> !punchesToday("E1002").isEmpty());
        JsonObject punch = punchesToday("E1002").get(0);
        // Away from offices the presence punch is still made, with client "219", out of range and
        // with the geocoded address.
        assertPunch(punch, "219", "0");
        assertEquals(ADDRESS, punch.get("clock_in_address").getAsString());
        // String.valueOf(19.2183) is "19.2183", the form the server stores.
        assertEquals(String.valueOf(THANE[0]), punch.get("latitude").getAsString());
    }

    @Test
    public void alarmsFirstFireAtTheTimeTheyAreGiven() {
        signIn("E1002", "pass1002");
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        // Both receiver classes are given the same time, 30-minute interval and different request
        // codes, so two separate alarms result.
        new AlarmReceiver().setRepeatAlarm(app, inAnHour, 77, TimeUnit.MINUTES.toMillis(30));
        new AlarmReceiverOld().setRepeatAlarm(app, inAnHour, 78, TimeUnit.MINUTES.toMillis(30));
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Each alarm's first trigger must be the given time itself, not the time plus one
            // interval.
            assertEquals(inAnHour.getTimeInMillis(), alarm.triggerAtTime);
        }
        assertEquals(2, alarms().getScheduledAlarms().size());

        // the daily alarm, set when 40 minutes before the shift's start have passed, first fires tomorrow
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        prefs().preferencesEditor.setPreference(AppConstants.AutoService.SERVICE_DATA,
                "{shift_start_time: '" + now + ":00', shift_end_time: '23:59:00'}");
        new AlarmReceiver().setDailyAlarm(app);
        assertEquals(LocalDate.now().atTime(now).minusMinutes(40).plusDays(1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                alarm(DAILY_ALARM_ACTION).triggerAtTime);
    }

    @Test
    public void anOfficeWithADecimalRadiusCrashesNoJobOrWorker() {
        clockAt(shiftStart.plusMinutes(15));
        homeThenAlarms("E1002", AUTO_ATTENDANCE_ALARM_ACTION, MyAppJobService.JOB_ID, MyAppJobService.class);
        // The offices are cached by home's run; the first one's radius is then rewritten as the
        // text "100.5".
        waitFor(() -> !prefs().preferencesEditor.getPreference(AppConstants.ALL_OFFICES).isEmpty());
        JsonArray offices = new JsonParser().parse(prefs().preferencesEditor.getPreference(AppConstants.ALL_OFFICES)).getAsJsonArray();
        offices.get(0).getAsJsonObject().addProperty("radius", "100.5");
        prefs().preferencesEditor.setPreference(AppConstants.ALL_OFFICES, offices.toString());
        runAutoPunchJob(() -> true);
        // After each fix the listener must be gone, so each job and worker handled the decimal
        // radius and finished.
        fixAt(HEAD_OFFICE);
        assertFalse(wantsAFix());
        run2HoursJob();
        fixAt(HEAD_OFFICE);
        assertFalse(wantsAFix());
        // and the workers that would run them
        onItsOwnThread(() -> new WorkerAA2Hours(app, workerParams()).doWork());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        fixAt(HEAD_OFFICE);
        assertFalse(wantsAFix());
        onItsOwnThread(() -> new WorkerAA90Mins(app, workerParams()).doWork());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        fixAt(HEAD_OFFICE);
        assertFalse(wantsAFix());
    }

    @Test
    public void aFirstRunThatCannotReachTheServerCrashesNoJobOrWorker() {
        signIn("E1002", "pass1002");
        // The server stops after sign-in, so the first run has no service data and no offices to
        // work with.
        server.stop();
        runAutoPunchJob(() -> true);
        run2HoursJob();
        onItsOwnThread(() -> new WorkerAA2Hours(app, workerParams()).doWork());
        onItsOwnThread(() -> new WorkerAA90Mins(app, workerParams()).doWork());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing is stored as service data, and every job and worker ends without a GPS listener.
        assertNull(prefs().getServiceData());
        assertFalse(wantsAFix());
    }

    @Test
    public void officesAnsweredWithAnErrorStopTheLocationUpdatesOfEveryJobAndWorker() throws Exception {
        clockAt(shiftStart.plusMinutes(15));
        homeThenAlarms("E1002", AUTO_ATTENDANCE_ALARM_ACTION, MyAppJobService.JOB_ID, MyAppJobService.class);
        waitFor(() -> !prefs().preferencesEditor.getPreference(AppConstants.ALL_OFFICES).isEmpty());
        // home's service data stays; the offices are not cached, and their request comes back as an error
        prefs().preferencesEditor.removeSinglePreference(AppConstants.ALL_OFFICES);
        answerEveryRequestWith(500);
        runAutoPunchJob(() -> true);
        // Each job and worker must drop its GPS listener on the failed offices request.
        waitFor(() -> !wantsAFix());
        run2HoursJob();
        waitFor(() -> !wantsAFix());
        onItsOwnThread(() -> new WorkerAA2Hours(app, workerParams()).doWork());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !wantsAFix());
        onItsOwnThread(() -> new WorkerAA90Mins(app, workerParams()).doWork());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !wantsAFix());
    }

    @Test
    public void beforeTheShiftAwayFromEveryOfficeTheJobStopsWithoutAsking() {
        // At 09:15, before the shift, a fix away from every office makes the job stop itself, with
        // no leave question and no punch.
        clockAt(shiftStart.minusMinutes(15));
        homeThenAlarms("E1002", AUTO_ATTENDANCE_ALARM_ACTION, MyAppJobService.JOB_ID, MyAppJobService.class);
        MyAppJobService job = runAutoPunchJob(() -> true);
        fixAt(THANE);
        assertTrue(shadowOf(job).isStoppedBySelf());
        assertNull(notification(AppConstants.AutoService.notifyIDAutoAttendanceLeave));
        assertTrue(punchesToday("E1002").isEmpty());
    }

    @Test
    public void theLocationWorkerLastsUntilAFixAndStoppedStopsAskingForOne() {
        signIn("E1002", "pass1002");
        MyWorker worker = new MyWorker(app, workerParams());
        // doWork blocks until a fix comes, so it runs on a thread of its own.
        Thread work = new Thread(worker::doWork);
        work.start();
        waitFor(this::wantsAFix);
        // Ten seconds without a fix still leave the work running.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(work.isAlive());
        // no fix comes: the host stops the work
        worker.stop();
        // stop ends the blocked work and removes its GPS listener.
        waitFor(() -> !work.isAlive());
        assertFalse(wantsAFix());
    }
}
