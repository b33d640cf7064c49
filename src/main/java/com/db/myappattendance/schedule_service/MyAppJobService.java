/*
 * Runs the scheduled automatic clock-in as a JobIntentService. Each auto-attendance work item
 * first loads the employee's shift and day data from the server. Its worker thread blocks until
 * that request answers. Then, on the main thread, it decides from the day status and the derived
 * time windows whether to look for an office. If so, it loads the office list (from a cached
 * preference or the server) and asks the fused location client for a fix. It clocks in at the
 * first office whose radius contains the fix, or may post a leave prompt when none does. The main
 * looper runs the posted setup steps in order, so the location request, callback and client exist
 * before updates start or stop. Static fields carry the last fix, the current radius and a
 * ten-second re-entry guard across instances.
 */
package com.db.myappattendance.schedule_service;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.db.myappattendance.LoginActivity;
import com.db.myappattendance.R;
import com.db.myappattendance.bean.OfficeBean;
import com.db.myappattendance.bean.ServiceDataBean;
import com.db.myappattendance.home.MainActivityUFO;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.db.myappattendance.utils.SharedObjects;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAppJobService extends JobIntentService {
    /**
     * JobIntentService expects one job id per service class, so every enqueue for this service
     * goes through enqueueWork below with this value.
     */
    static final int JOB_ID = 1000;

    /**
     * Radius in metres for the office being tested. selectOfficeByLocation overwrites it for each
     * office, with 50 when the office gives none. Being static, it is shared by every instance.
     */
    private static int RADIUS = 50;

    SharedObjects sharedObjects;
    /**
     * Fused location timing: updates are wanted every 4 s, but may be delivered as often as every
     * 2 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 4000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 2000;
    /**
     * Office list scanned in client-name order. It is filled on the main thread by fetchOffices or
     * getAllOffice and is replaced, not edited, each time.
     */
    ArrayList<OfficeBean.Result> arrOffices = new ArrayList<>();
    /**
     * Result of the last distance test; clockIn reads it to build in_range.
     */
    boolean isWithinRange = false;
    /**
     * Last non-null fix delivered to the location callback. It is static and public, so it
     * outlives the service instance.
     */
    public static Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private NotificationManager mNotificationManager;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private AlarmReceiver mAlarmReceiver;
    /**
     * Opened by either Retrofit callback of getDataForService. With a count of one it stays open,
     * so later work handled by the same instance does not wait again.
     */
    private final CountDownLatch mDataLoaded = new CountDownLatch(1);

    /**
     * Static entry point that schedules an intent for onHandleWork under JOB_ID.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MyAppJobService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.e("MyAppJobService ", "onHandleWork ");
        // Only intents tagged as auto attendance are handled; any other intent does nothing.
        if (intent.hasExtra(AppConstants.INTENT_SERVICE) && intent.getStringExtra(AppConstants.INTENT_SERVICE).equalsIgnoreCase(AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE)) {
            Log.e("intent", "Auto Attendance");
            // Both location services and network must be on. Otherwise the else branch re-arms the
            // auto-attendance alarm so the check runs again later.
            if (SharedObjects.isLocationEnabled(MyAppJobService.this) && SharedObjects.isNetworkConnected(MyAppJobService.this)) {
                // Starts the async request. Its callbacks run on the main thread while this worker
                // thread waits below, so the await does not block them.
                getDataForService();
                // the job waits for the service data request, so the check reads today's data
                try {
                    mDataLoaded.await();
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the check below still runs with whatever
                    // service data is stored.
                    e.printStackTrace();
                }
                // The decision runs on the main looper 2 s later. onHandleWork returns right after
                // posting, so the location work that follows lives on main-thread callbacks, not
                // on this job's thread.
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no stored service data there is nothing to compare, so the run ends
                        // here.
                        if (sharedObjects.getServiceData() == null) {
                            return;
                        }
                        // An empty day status is treated as a working day and gets the same punch
                        // test as a non-leave status.
                        if (!TextUtils.isEmpty(sharedObjects.getServiceData().getDay_status())) {
                            // A leave or off code drops today's auto-attendance alarm, and no
                            // location lookup happens.
                            if (checkDayStatus(sharedObjects.getServiceData().getDay_status())) {
                                Log.e("Auto Punch", "on leave");
                                mAlarmReceiver.cancelAlarmForAutoAttendance(MyAppJobService.this);
                            } else if (TextUtils.isEmpty(sharedObjects.getServiceData().getOut_punch_in())) {
                                checkTimeAndStartAutoPunch();
                            }
                        } else {
                            if (TextUtils.isEmpty(sharedObjects.getServiceData().getOut_punch_in())) {
                                checkTimeAndStartAutoPunch();
                            }
                        }
                    }
                }, 2000);
            } else {
                mAlarmReceiver.setAlarmForAutoAttendance(this);
            }
        }
    }

    /**
     * Returns true for any listed code, ignoring case but not spacing. For example, "cl" and "CL"
     * match while " cl" or "CL(H)" do not. The caller passes only non-empty strings.
     */
    public boolean checkDayStatus(String day_status) {
        if (day_status.equalsIgnoreCase("Off Day")
                || day_status.equalsIgnoreCase("pl")
                || day_status.equalsIgnoreCase("comp")
                || day_status.equalsIgnoreCase("cl")
                || day_status.equalsIgnoreCase("od")
                || day_status.equalsIgnoreCase("ml")
                || day_status.equalsIgnoreCase("HLD")
                || day_status.equalsIgnoreCase("sl")
                || day_status.equalsIgnoreCase("tr")
                || day_status.equalsIgnoreCase("lwp")
                || day_status.equalsIgnoreCase("rl")
                || day_status.equalsIgnoreCase("CL (H)")
                || day_status.equalsIgnoreCase("OD (H)")
                || day_status.equalsIgnoreCase("SL (H)")
                || day_status.equalsIgnoreCase("ML (H)")
                || day_status.equalsIgnoreCase("PL (H)")
                || day_status.equalsIgnoreCase("P")
                || day_status.equalsIgnoreCase("COMP (H)")
                ) {
            Log.e("Auto Punch", "on leave");
            return true;
        }
        return false;
    }

    /**
     * Re-entry guard shared by all instances. It is set false when a window starts a lookup and
     * reset to true 10 s later by a posted runnable, so runs within those 10 s skip the lookup.
     */
    private static boolean isCalled = true;

    /**
     * Compares now with three stored HOUR_WORK_API strings: the minimum shift check time, the
     * shift start and the maximum check time. With a 09:30 shift and default reminders, 08:50 does
     * nothing and 09:10 uses the early window (isFirstTime true). At 10:00 it cancels, re-arms and
     * uses the late window (isFirstTime false), and at 11:30 it only cancels. Comparisons are
     * strict, so a current time that formats equal to the shift start matches neither window.
     */
    private void checkTimeAndStartAutoPunch() {

        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
        // Formatting now and parsing it back with the same pattern drops every field the pattern
        // lacks, so the current time compares on the same terms as the stored strings.
        String currentTime = sdf.format(d);

        String timeMax = sharedObjects.preferencesEditor.getPreference(AppConstants.AutoService.MAX_CHECK_TIME);
        String timeMinShift = sharedObjects.preferencesEditor.getPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME);
        String timeShiftStart = sharedObjects.getServiceData().getShift_start_time();

        Date timeCurrent = null, timeShift = null, dateMax = null, dateMinShift = null;

        try {
            timeCurrent = sdf.parse(currentTime);
            timeShift = sdf.parse(timeShiftStart);
            // Any string that fails to parse ends the whole check in the catch below, with no
            // alarm change.
            dateMax = sdf.parse(timeMax);
            dateMinShift = sdf.parse(timeMinShift);

            if (timeCurrent.after(timeShift)) {
                System.out.println("timeCurrent is after timeShiftStart");
                // Once the shift has started, the repeating alarm is cancelled. The late window
                // below may set it again in the same run.
                mAlarmReceiver.cancelAlarmForAutoAttendance(MyAppJobService.this);
            }

            if (timeCurrent.after(dateMinShift) && timeCurrent.before(timeShift)) {
                System.out.println("timeMinShift is after || before timeShiftStart");

                if (isCalled) {
                    isCalled = false;
                    // The alarm is re-armed before the lookup so the check repeats even if no
                    // office is matched now.
                    mAlarmReceiver.setAlarmForAutoAttendance(MyAppJobService.this);

                    // fetchOffices and the three location calls each post to the main looper,
                    // which runs them in this order: offices, then request and client, then
                    // callback, then the update request that needs all three. The true flag marks
                    // the pre-shift window, where an out-of-range fix raises no leave prompt.
                    fetchOffices();

                    createLocationRequest();
                    createLocationCallback(true);
                    requestLocationUpdates();
                    // new Handler() binds to the calling thread's looper. This method runs inside
                    // a main-looper runnable, so the reset also runs on the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled = true;
                        }
                    }, 10000);
                }
            }
            if (timeCurrent.after(timeShift) && timeCurrent.before(dateMax)) {
                System.out.println("timeShiftStart is after || before timeMax");

                if (isCalled) {
                    isCalled = false;
                    mAlarmReceiver.setAlarmForAutoAttendance(MyAppJobService.this);

                    fetchOffices();

                    createLocationRequest();
                    // false marks the post-shift window, where a fix outside every office raises
                    // the leave prompt.
                    createLocationCallback(false);
                    requestLocationUpdates();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled = true;
                        }
                    }, 10000);
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the ALL_OFFICES preference: when it holds JSON, the list is rebuilt with Gson and
     * sorted by client name, ignoring case. When it is empty, getAllOffice loads the list from the
     * server instead.
     */
    private void fetchOffices() {
        Handler uiHandler = new Handler(getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                    // The TypeToken keeps the element type, so Gson builds OfficeBean.Result
                    // objects rather than plain maps.
                    Type officeListType = new TypeToken<ArrayList<OfficeBean.Result>>() {
                    }.getType();
                    arrOffices = new ArrayList<>();
                    arrOffices = new Gson().fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), officeListType);
                    Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                        @Override
                        public int compare(OfficeBean.Result o1, OfficeBean.Result o2) {
                            return o1.getClient_name().compareToIgnoreCase(o2.getClient_name());
                        }
                    });
                } else
                    getAllOffice();
            }
        });
    }


    /**
     * Loads all offices from the server. A status_1 reply with a non-empty result replaces
     * arrOffices, is sorted the same way and is cached as ALL_OFFICES for later runs. 401 and 406
     * replies change nothing.
     */
    private void getAllOffice() {
        RestClient.get().getAllOffices().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() == 406 || response.code() == 401) {

                    } else if (response.isSuccessful()) {
                        if (new JSONObject(response.body().toString()).getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            OfficeBean officeBean = new Gson().fromJson(response.body().toString(), OfficeBean.class);
                            if (officeBean.getResult() != null && officeBean.getResult().size() > 0) {
                                arrOffices = new ArrayList<>();
                                arrOffices = officeBean.getResult();
                                Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                                    @Override
                                    public int compare(OfficeBean.Result o1, OfficeBean.Result o2) {
                                        return o1.getClient_name().compareToIgnoreCase(o2.getClient_name());
                                    }
                                });
                                sharedObjects.preferencesEditor.setPreference(AppConstants.ALL_OFFICES, new Gson().toJson(arrOffices));
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // no offices came: no fix can be used, so the updates stop here
                if (arrOffices.size() == 0) {
                    stopLocationUpdates();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // This callback reaches the main thread after the setup runnables already queued
                // by checkTimeAndStartAutoPunch, so the client and callback used by
                // stopLocationUpdates exist by then.
                arrOffices = new ArrayList<>();
                stopLocationUpdates();
            }
        });

    }

    /**
     * Fetches the employee's service data and derives the stored check times. Any thrown
     * exception, including a NumberFormatException from a reminder value or time part, is caught.
     * Both callbacks count down mDataLoaded, so the waiting job thread is released once the call
     * completes.
     */
    private void getDataForService() {
        RestClient.get().getDataForService(sharedObjects.getUserInfo().getEmpl_id())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        try {
                            if (response.code() == 406 || response.code() == 401) {

                            } else if (response.isSuccessful()) {
                                if (new JSONObject(response.body().toString()).getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                                    ServiceDataBean serviceDataBean = new Gson().fromJson(response.body().toString(), ServiceDataBean.class);
                                    if (serviceDataBean.getResult() != null) {

                                        if (!TextUtils.isEmpty(serviceDataBean.getResult().getShift_start_time())
                                                && serviceDataBean.getResult().getShift_start_time().contains(":")) {
                                            // A shift start that differs from the previously
                                            // stored one cancels the running daily alarm. A first
                                            // load with no stored data cancels nothing.
                                            if (sharedObjects.getServiceData() != null && !serviceDataBean.getResult().getShift_start_time().equalsIgnoreCase(sharedObjects.getServiceData().getShift_start_time())) {
                                                mAlarmReceiver = new AlarmReceiver();
                                                if (mAlarmReceiver.isDailyAlarmRunning(MyAppJobService.this)) {
                                                    // Cancel alarm
                                                    mAlarmReceiver.cancelDailyAlarm(MyAppJobService.this);
                                                }
                                            }
                                        }

                                        // The new result is stored before the flag check below
                                        // reads the service data back.
                                        sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.SERVICE_DATA, new Gson().toJson(serviceDataBean.getResult()));

                                        if (!TextUtils.isEmpty(serviceDataBean.getResult().getShift_start_time())
                                                && serviceDataBean.getResult().getShift_start_time().contains(":")) {
                                            // Blank reminder values fall back to 30 minutes after
                                            // shift and a frequency of 3.
                                            int reminder_time_after_shift_time = TextUtils.isEmpty(serviceDataBean.getResult().getReminder_time_after_shift_time())
                                                    ? 30 : Integer.parseInt(serviceDataBean.getResult().getReminder_time_after_shift_time());
                                            int reminder_frequency = TextUtils.isEmpty(serviceDataBean.getResult().getReminder_frequency())
                                                    ? 3 : Integer.parseInt(serviceDataBean.getResult().getReminder_frequency());

                                            // Minutes from shift start to the last check, before
                                            // the 5-minute margin. With the defaults, 30 × 3 = 90,
                                            // so a 09:30 shift gives a maximum check time of 09:30
                                            // + 95 min = 11:05.
                                            int addAlarm = reminder_time_after_shift_time * reminder_frequency;
                                            String[] values_shift_start_time = serviceDataBean.getResult().getShift_start_time().split(":");
                                            String[] values_shift_end_time = serviceDataBean.getResult().getShift_end_time().split(":");

                                            Calendar calendar = Calendar.getInstance();
                                            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(values_shift_start_time[0]));
                                            calendar.set(Calendar.MINUTE, Integer.parseInt(values_shift_start_time[1]));
                                            calendar.set(Calendar.SECOND, 0);
                                            // Calendar.add rolls past midnight: a 23:50 start plus
                                            // 95 minutes formats as 01:25.
                                            calendar.add(Calendar.MINUTE, addAlarm + 5);
                                            Date time = calendar.getTime();

                                            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                            String strDate = sdf.format(time);
                                            sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_CHECK_TIME, strDate);

                                            Calendar calendarMinShift = Calendar.getInstance();
                                            calendarMinShift.set(Calendar.HOUR_OF_DAY, Integer.parseInt(values_shift_start_time[0]));
                                            calendarMinShift.set(Calendar.MINUTE, Integer.parseInt(values_shift_start_time[1]));
                                            calendarMinShift.set(Calendar.SECOND, 0);
                                            // The early window opens 30 minutes before shift
                                            // start: 09:30 gives 09:00, and a 00:10 start rolls
                                            // back to 23:40.
                                            calendarMinShift.add(Calendar.MINUTE, -30);
                                            Date timeMinShift = calendarMinShift.getTime();

                                            String strMinShift = sdf.format(timeMinShift);
                                            sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME, strMinShift);

                                            // Shift end plus 40 minutes, e.g. 18:30 gives 19:10,
                                            // stored as MAX_SHIFT_CHECK_TIME; this class only
                                            // writes it.
                                            int addAlarmMaxShift = 40;
                                            Calendar calendarEndTime = Calendar.getInstance();
                                            // An end time without a colon throws at the index
                                            // below. The catch then skips MAX_SHIFT_CHECK_TIME and
                                            // the flag check, while the two earlier check times
                                            // stay stored.
                                            calendarEndTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(values_shift_end_time[0]));
                                            calendarEndTime.set(Calendar.MINUTE, Integer.parseInt(values_shift_end_time[1]));
                                            calendarEndTime.set(Calendar.SECOND, 0);
                                            calendarEndTime.add(Calendar.MINUTE, addAlarmMaxShift);
                                            Date timeEndMaxShift = calendarEndTime.getTime();

                                            String strEndMaxShift = sdf.format(timeEndMaxShift);
                                            sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME, strEndMaxShift);

                                            // Auto punch must be enabled both globally and for the user, otherwise the daily alarm is dropped
                                            if (TextUtils.isEmpty(sharedObjects.getServiceData().getAuto_punch_flag()) || !sharedObjects.getServiceData().getAuto_punch_flag().equals("1") || TextUtils.isEmpty(sharedObjects.getServiceData().getUser_auto_punch_flag()) || !sharedObjects.getServiceData().getUser_auto_punch_flag().equals("1")) {
                                                // Only the exact string "1" counts as enabled; an
                                                // empty or any other flag value leads here.
                                                mAlarmReceiver = new AlarmReceiver();
                                                mAlarmReceiver.cancelDailyAlarm(MyAppJobService.this);
                                            }


                                        }
                                    }
                                }
                            }

                        } catch (
                                Exception ex) {
                            ex.printStackTrace();
                        }
                        // Counted down after the try, so parse errors and 401 or 406 replies also
                        // release the job thread.
                        mDataLoaded.countDown();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        mDataLoaded.countDown();
                    }
                });
    }

    /**
     * FLAG_NO_CREATE returns an existing matching broadcast PendingIntent or null. This reports
     * whether one with this action and request code is registered, without creating one.
     */
    public boolean isAutoPunchAlarmServiceRunning() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);

        boolean alarmUp = (PendingIntent.getBroadcast(this, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        Log.e("main alarm", " is " + ((alarmUp) ? "" : "not") + " working...");
        return alarmUp;
    }

    /**
     * Same probe for the two-hour alarm's action and request code.
     */
    public boolean isAutoPunchAlarm2HoursServiceRunning() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);

        boolean alarmUp = (PendingIntent.getBroadcast(this, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        Log.e("main alarm 2 hrs", " is " + ((alarmUp) ? "" : "not") + " working...");
        return alarmUp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds the preference helper and alarm receiver that onHandleWork and every callback
        // here rely on.
        sharedObjects = new SharedObjects(this);
        mAlarmReceiver = new AlarmReceiver();
        Log.e("MyAppJobService ", "Called ");
    }

    /**
     * Installs, on the main thread, a callback that stores the first non-null location of each
     * result as mCurrentLocation. When offices are loaded, it stops updates and matches offices.
     * Otherwise updates keep arriving until a later fix finds the list loaded or getAllOffice
     * stops them.
     */
    private void createLocationCallback(boolean isFirstTime) {
        Handler uiHandler = new Handler(getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        if (locationResult == null) {
                            return;
                        }
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                mCurrentLocation = location;

                                Log.e("Location Service : ", mCurrentLocation.getLatitude() + "--" + mCurrentLocation.getLongitude());
                                if (arrOffices.size() > 0) {
                                    stopLocationUpdates();
                                    selectOfficeByLocation(isFirstTime);
                                }
                                // Only the first non-null location of a result is used; the rest
                                // are skipped.
                                return;
                            }
                        }
                    }
                };
            }
        });

    }

    /**
     * Scans offices in client-name order, clocks in at the first whose radius contains the fix,
     * then stops the service. A fix outside every office, or offices without coordinates, ends in
     * stopSelf and a wake-lock release, plus the leave prompt in the post-shift window. A radius
     * or coordinate that does not parse ends the scan in the catch.
     */
    private void selectOfficeByLocation(boolean isFirstTime) {
            Handler uiHandler = new Handler(getMainLooper());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                  try {
                    if (mCurrentLocation != null) {
                        OfficeBean.Result selectedOffice = null;
                        for (int i = 0; i < arrOffices.size(); i++) {
                            OfficeBean.Result obj = arrOffices.get(i);
                            //Office Location
                            if (!TextUtils.isEmpty(obj.getRadius())) {
                                RADIUS = Integer.parseInt(obj.getRadius());
                            } else {
                                RADIUS = 50;
                            }

                            if (!TextUtils.isEmpty(obj.getLatitude()) && !TextUtils.isEmpty(obj.getLongitude())) {
                                float[] distance = new float[1];
                                Location.distanceBetween(mCurrentLocation.getLatitude(),
                                        mCurrentLocation.getLongitude(),
                                        Double.parseDouble(obj.getLatitude()),
                                        Double.parseDouble(obj.getLongitude()),
                                        distance);
                                // Distance in metres is rounded and must be strictly under the
                                // radius. 49.4 m rounds to 49 and counts for a 50 m radius; 49.6 m
                                // rounds to 50 and does not.
                                int dist = Math.round(distance[0]);
                                isWithinRange = false;
                                if (dist < RADIUS) {
                                    isWithinRange = true;
                                }

                                String inRange = isWithinRange ? "1" : "0";
                                if (inRange.equalsIgnoreCase("1")) {
                                    //call punch In
                                    selectedOffice = obj;
                                    // Without an employee id there is nothing to send, so the wake
                                    // lock is released here instead of by clockIn's callbacks.
                                    if (sharedObjects.getUserInfo() != null && !TextUtils.isEmpty(sharedObjects.getUserInfo().getEmpl_id())) {
                                        clockIn(selectedOffice);
                                    } else {
                                        mAlarmReceiver.releaseWakeLock();
                                    }
                                    // stopSelf runs before clockIn's request answers; in that
                                    // case, clockIn's callbacks release the wake lock, not this
                                    // line.
                                    stopSelf();
                                    break;
                                }
                            }
                        }
                        if (selectedOffice == null) {
                            // Not in range of any office: after the shift has started, ask the user whether they are on leave
                            if (!isFirstTime)
                                sendFCMNotification(getResources().getString(R.string.app_name), getResources().getString(R.string.are_you_on_leave), AppConstants.AutoService.notifyIDAutoAttendanceLeave, true);
                            stopSelf();
                            mAlarmReceiver.releaseWakeLock();
                        }

                    } else
                        stopSelf();
                  } catch (NumberFormatException ex) {
                      ex.printStackTrace();
                  }
                }
            });
    }

    /**
     * Posts the clock-in for the matched office, using the fix and the office address. It is
     * reached only from the in-range branch, so isWithinRange is true and in_range is sent as "1".
     * The body also marks the punch as type "aa" at an office.
     */
    private void clockIn(OfficeBean.Result selectedOffice) {
        final String inRange = isWithinRange ? "1" : "0";

        JsonObject ClockIn = new JsonObject();
        ClockIn.addProperty("user_id", sharedObjects.getUserInfo().getEmpl_id());
        ClockIn.addProperty("client_id", selectedOffice.getId());
        ClockIn.addProperty("clock_in_latitude", String.valueOf(mCurrentLocation.getLatitude()));
        ClockIn.addProperty("clock_in_longitude", String.valueOf(mCurrentLocation.getLongitude()));
        ClockIn.addProperty("clock_in_comment", "");
        ClockIn.addProperty("clock_in_address", selectedOffice.getClient_address());
        ClockIn.addProperty("is_mobile_off", "0");
        ClockIn.addProperty("battery_level", "");
        ClockIn.addProperty("is_internet_off", "0");
        ClockIn.addProperty("clock_in_date_time", SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_CLOCK_IN));
        ClockIn.addProperty("user_image", "");
        ClockIn.addProperty("beacon_name", "");
        ClockIn.addProperty("in_range", inRange);
        ClockIn.addProperty("punch_type", "aa");
        ClockIn.addProperty("is_office", "1");

        // The wake lock is released on failure and on any response code, 401 and 406 included,
        // unless reading the body throws first.
        RestClient.get().clockIn(ClockIn).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() == 406 || response.code() == 401) {

                    } else if (response.isSuccessful()) {
                        if (new JSONObject(response.body().toString()).getString(AppConstants.ResponseStatus.status).equals(AppConstants.ResponseStatus.status_1)) {
                            sendFCMNotification("Auto punch", getResources().getString(R.string.auto_punch_success, SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_DISPLAY1)), AppConstants.AutoService.notifyIDAutoAttendance, false);
                        }
                    }
                    mAlarmReceiver.releaseWakeLock();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Punch", "failure");
                mAlarmReceiver.releaseWakeLock();
            }
        });

    }

    /**
     * Posts a notification on the "fcm_default_channel" channel. With showActions it adds Apply
     * Leave and Mark Attendance buttons that broadcast to ReminderReceiver. Tapping it opens
     * LoginActivity when the stored status is empty or logout, and MainActivityUFO otherwise.
     */
    private void sendFCMNotification(String title, String message, int notificationId, boolean showActions) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern alternates off and on in milliseconds: wait 0, buzz 300, pause
        // 200, buzz 300, pause 500.
        long[] pattern = {0, 300, 200, 300, 500};
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "fcm_default_channel");

        notificationBuilder.setContentTitle(title);

        notificationBuilder.setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));

        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // API levels above 20 use the ic_notify small icon; older ones use the launcher icon.
        if (Build.VERSION.SDK_INT > 20) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_notify);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
        }
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setVibrate(pattern);
        notificationBuilder.setLights(Color.WHITE, 500, 500);

        if (showActions) {
            Intent intentApplyLeave = new Intent(this, ReminderReceiver.class);
            intentApplyLeave.setAction(AppConstants.AutoService.LEAVE_YES);
            // Both action PendingIntents share request code 12345 but differ in action, so they
            // stay distinct and each button sends its own action.
            PendingIntent pendingIntentApplyLeave = PendingIntent.getBroadcast(this, 12345, intentApplyLeave, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(R.drawable.ic_apply_leave, "Apply Leave", pendingIntentApplyLeave);

            Intent intentAutoAttendance = new Intent(this, ReminderReceiver.class);
            intentAutoAttendance.setAction(AppConstants.AutoService.LEAVE_NO);
            PendingIntent pendingIntentAutoAttendance = PendingIntent.getBroadcast(this, 12345, intentAutoAttendance, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(R.drawable.ic_finger_print, "Mark Attendance", pendingIntentAutoAttendance);
        }

        // Replaces the shared field with a fresh helper before reading STATUS.
        sharedObjects = new SharedObjects(MyAppJobService.this);
        Intent intent;
        String status = sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS);
        if (TextUtils.isEmpty(status)) {
            intent = new Intent(this, LoginActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (status.equals(AppConstants.STATUS_LOGOUT)) {
            intent = new Intent(this, LoginActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(this, MainActivityUFO.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setAutoCancel(true);

        notificationBuilder.setContentIntent(contentIntent);
        // From Android O a notification needs an existing channel. Creating one again with the
        // same id does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("fcm_default_channel", "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Reusing a notification id replaces the earlier notification shown under that id.
        mNotificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Builds the request and the fused client on the main thread. requestLocationUpdates and
     * stopLocationUpdates, posted after this, rely on both.
     */
    private void createLocationRequest() {
        Handler uiHandler = new Handler(getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(MyAppJobService.this);
            }
        });

    }

    private void requestLocationUpdates() {
        Handler uiHandler = new Handler(getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without ACCESS_FINE_LOCATION no updates are requested, so no fix arrives and no
                // office is matched.
                if (ContextCompat.checkSelfPermission(MyAppJobService.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Looper.myLooper() here is the main looper, so location results, like the
                    // Retrofit callbacks, touch arrOffices on the main thread.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback, Looper.myLooper());
                }
            }
        });
    }

    /**
     * Removal is posted as well, so it runs after any earlier posted setup and removes the same
     * callback object that was registered.
     */
    private void stopLocationUpdates() {
        Handler uiHandler = new Handler(getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        });
    }

}
