/*
 * Runs the two-hour auto attendance check as a JobIntentService. onHandleWork fetches the user's
 * shift data from the server and waits on a latch for that reply. Two seconds later, on the main
 * thread, it either skips the run for the listed day statuses or checks the current time against a
 * window stored in preferences. Inside the window it re-arms the two-hour alarm, loads the office
 * list from preferences or the server, and asks the fused location client for fixes. The first
 * usable fix is compared with each office's radius, and a clock-in request is sent either for the
 * matching office or, after reverse geocoding, as out of range.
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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.db.myappattendance.bean.ReverseGeoBean;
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

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instance fields hold one run's state and are shared between the worker thread and runnables
 * posted to the main looper. The static fields isCalled, RADIUS and mCurrentLocation outlive the
 * instance and are shared by every instance in the process.
 */
public class MyAppJob2HoursService extends JobIntentService {

    /**
     * Guard for startAutoPunch2Hours. It is set false when a run starts and back to true ten
     * seconds later, so a second time check within that span does not start another location run.
     * Because it is static, it holds across service instances in the same process.
     */
    private static boolean isCalled = true;
    /**
     * Radius in meters for the office being tested. selectOfficeByLocation2Hours overwrites it for
     * each office and falls back to 50 when the office gives no radius.
     */
    private static int RADIUS = 50;
    /**
     * Updates are requested about every 4 s, but may arrive as often as the 2 s fastest interval
     * when other clients request fixes.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 4000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 2000;
    /**
     * Last fix taken by the location callback. The office selection, both clock-in bodies and the
     * reverse geocoding read it.
     */
    public static Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    /**
     * Offices to match against, sorted by client name and replaced, not appended, on every load.
     * The location callback only acts on a fix once this list is non-empty.
     */
    ArrayList<OfficeBean.Result> arrOffices = new ArrayList<>();
    /**
     * Result of the last distance test; clockIn reads it to fill in_range.
     */
    boolean isWithinRange = false;
    SharedObjects sharedObjects;
    private AlarmReceiver mAlarmReceiver;
    private NotificationManager mNotificationManager;
    /**
     * Released by the service-data callback on success, on any caught error and on failure, so
     * onHandleWork can block until the reply is handled. It is created with count one per
     * instance, so once released, later awaits on the same instance return at once.
     */
    private final CountDownLatch mDataLoaded = new CountDownLatch(1);
    // Unique job ID for this service.
    static final int JOB_ID = 2000;

    // A convenience method for enqueuing work in to this service.
    public static void enqueueWork(Context context, Intent work) {
        // Work enqueued under this one job ID is handled one intent at a time by onHandleWork on
        // the JobIntentService worker thread.
        enqueueWork(context, MyAppJob2HoursService.class, JOB_ID, work);
    }

    /**
     * Runs on the worker thread. Only an intent whose service extra equals the two-hour auto
     * attendance value, ignoring case, is acted on; any other intent returns without touching
     * alarms.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.e("MyAppJob2HoursService ", "onHandleWork ");
        if (intent.hasExtra(AppConstants.INTENT_SERVICE)) {
            String service = intent.getStringExtra(AppConstants.INTENT_SERVICE);
            if (service.equalsIgnoreCase(AppConstants.INTENT_SERVICE_AUTO_ATTENDANCE_2_HOURS)) {
                Log.e("intent", "Auto Attendance 2 hrs");
                // Both location and network must be on. If either is off, the two-hour alarm is
                // set again so the check retries later, and nothing else happens in this run.
                if (SharedObjects.isLocationEnabled(MyAppJob2HoursService.this) && SharedObjects.isNetworkConnected(MyAppJob2HoursService.this)) {
                    // Starts the asynchronous request. Retrofit delivers its callback on the main
                    // thread while this worker thread waits below.
                    getDataForService();
                    // wait for the service data request, so the check reads today's data
                    try {
                        // An interruption is only logged, and the check then goes ahead with
                        // whatever service data is already stored.
                        mDataLoaded.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Check Time after 2 seconds
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Without stored service data the window cannot be judged, so the run
                            // ends without changing any alarm.
                            if (sharedObjects.getServiceData() == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(sharedObjects.getServiceData().getDay_status())) {
                                // A listed day status cancels the two-hour alarm as well as ending
                                // this run, so no further two-hour checks follow until the alarm
                                // is set again.
                                if (checkDayStatus(sharedObjects.getServiceData().getDay_status())) {
                                    Log.e("Auto Punch", "on leave");
                                    mAlarmReceiver.cancelAlarmForAutoAttendance2Hours(MyAppJob2HoursService.this);
                                    return;
                                }
                            }
                            checkTimeAndStartAutoPunch2Hours();
                        }
                    }, 2 * 1000);


                } else {
                    mAlarmReceiver.setAlarmForAutoAttendance2Hours(this);
                    return;
                }
            }
        }

    }

    /**
     * Returns true when the status equals, ignoring case, any of the eighteen codes listed; "PL"
     * matches "pl" and "cl (h)" matches "CL (H)". Any other value, such as "A" or an empty string,
     * returns false. The argument must not be null, because equalsIgnoreCase is called on it.
     */
    public boolean checkDayStatus(String status) {
        if (status.equalsIgnoreCase("Off Day")
                || status.equalsIgnoreCase("pl")
                || status.equalsIgnoreCase("comp")
                || status.equalsIgnoreCase("cl")
                || status.equalsIgnoreCase("od")
                || status.equalsIgnoreCase("ml")
                || status.equalsIgnoreCase("HLD")
                || status.equalsIgnoreCase("sl")
                || status.equalsIgnoreCase("tr")
                || status.equalsIgnoreCase("lwp")
                || status.equalsIgnoreCase("rl")
                || status.equalsIgnoreCase("CL (H)")
                || status.equalsIgnoreCase("OD (H)")
                || status.equalsIgnoreCase("SL (H)")
                || status.equalsIgnoreCase("ML (H)")
                || status.equalsIgnoreCase("PL (H)")
                || status.equalsIgnoreCase("P")
                || status.equalsIgnoreCase("COMP (H)")) {
            Log.e("Auto Punch", "on leave");
            return true;
        }
        return false;

    }

    /**
     * Decides whether now falls inside the stored shift window and, if so, starts one location
     * run. getDataForService writes the limits: MIN_SHIFT_CHECK_TIME is shift start minus 30
     * minutes and MAX_SHIFT_CHECK_TIME is shift end plus 40 minutes. A 09:00 to 18:00 shift
     * therefore gives a window of 08:30 to 18:40.
     */
    private void checkTimeAndStartAutoPunch2Hours() {
        Date todayDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
        // Formatting now and parsing it back with the same pattern as the stored limits puts all
        // three values through one format. They are then compared only on the fields that pattern
        // keeps.
        String strCurrentTime = formatter.format(todayDate);

        String timeMax = sharedObjects.preferencesEditor.getPreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME);
        String timeStart = sharedObjects.preferencesEditor.getPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME);

        Date timeCurrent = null;
        Date timeEnd = null;
        Date timeStartValue = null;

        try {
            timeCurrent = formatter.parse(strCurrentTime);
            timeEnd = formatter.parse(timeMax);
            timeStartValue = formatter.parse(timeStart);

            // Both ends are exclusive. A current time exactly equal to either limit falls to the
            // else branch and cancels the two-hour alarm.
            if (timeCurrent.after(timeStartValue) && timeCurrent.before(timeEnd)) {
                System.out.println("timeCurrent is after || before timeShiftStart & timeShiftEnd");

                // The static guard lets only one run start per ten seconds, even if the check is
                // triggered again in the meantime.
                if (isCalled) {
                    isCalled = false;
                    startAutoPunch2Hours();
                }

            } else {

                //cancel alarm
                mAlarmReceiver.cancelAlarmForAutoAttendance2Hours(this);

            }
        } catch (ParseException e) {
            // A stored limit that does not match the pattern ends the check here and leaves the
            // alarm as it was.
            e.printStackTrace();
        }
    }

    /**
     * Re-arms the two-hour alarm first, so the next check is scheduled whatever happens to this
     * run. The four calls that follow each post a runnable to the main looper. Since this method
     * itself runs on the main thread, those runnables execute after it returns and in call order,
     * so the request, callback and client exist before requestLocationUpdates uses them.
     */
    private void startAutoPunch2Hours() {
        mAlarmReceiver.setAlarmForAutoAttendance2Hours(this);
        fetchOffices();
        createLocationRequest();
        createLocationCallback();
        requestLocationUpdates();
        // A Handler made without a looper binds to the current thread's looper, here the main one.
        // After ten seconds it clears the guard set in checkTimeAndStartAutoPunch2Hours.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCalled = true;
            }
        }, 10000);
    }

    /**
     * Loads offices from the cached JSON list when one is stored, otherwise from the server. The
     * cached list is parsed into typed entries through a TypeToken and sorted by client name
     * ignoring case, the same order getAllOffice produces. The office tested first for a fix is
     * therefore the same either way.
     */
    private void fetchOffices() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String offices = sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES);
                if (!TextUtils.isEmpty(offices)) {
                    Type listType = new TypeToken<ArrayList<OfficeBean.Result>>() {
                    }.getType();
                    arrOffices = new ArrayList<>();
                    arrOffices = new Gson().fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), listType);
                    //sort list by Office Name
                    Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                        @Override
                        public int compare(OfficeBean.Result s1, OfficeBean.Result s2) {
                            return s1.getClient_name().compareToIgnoreCase(s2.getClient_name());
                        }
                    });
                } else {
                    // Nothing is cached, so the list is fetched asynchronously. Fixes that arrive
                    // before the reply are only recorded by the callback, so the first fix after
                    // the list fills is the one used.
                    getAllOffice();
                }
            }
        });
    }

    /**
     * Fetches all offices. A 406 or 401 reply, an unsuccessful reply, a status other than
     * status_1, a null or empty result, or any parsing error leaves the list as it was. A
     * non-empty result replaces the list, is sorted by client name and is cached under
     * ALL_OFFICES, so later runs skip this request.
     */
    private void getAllOffice() {

        RestClient.get().getAllOffices().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() != 406
                            && response.code() != 401) {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String status = jsonObject.getString(AppConstants.ResponseStatus.status);
                            if (status.equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                OfficeBean officeBean;
                                officeBean = gson.fromJson(response.body().toString(),
                                        OfficeBean.class);
                                if (officeBean.getResult() != null) {
                                    if (officeBean.getResult().size() > 0) {
                                        arrOffices = new ArrayList<>();
                                        arrOffices.addAll(officeBean.getResult());

                                        //sort list by Office Name
                                        Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                                            @Override
                                            public int compare(OfficeBean.Result s1, OfficeBean.Result s2) {
                                                return s1.getClient_name().compareToIgnoreCase(s2.getClient_name());
                                            }
                                        });

                                        sharedObjects.preferencesEditor.setPreference(AppConstants.ALL_OFFICES
                                                , new Gson().toJson(arrOffices));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception jsonE) {
                    jsonE.printStackTrace();
                }
                // no offices came: no fix can be used, so the updates stop here
                if (arrOffices.size() == 0) {
                    stopLocationUpdates();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure empties the list and stops updates, so the pending location
                // run ends without a punch.
                arrOffices = new ArrayList<>();
                stopLocationUpdates();
            }
        });
    }

    /**
     * Fetches the user's shift and auto-punch settings by employee id and derives the check times
     * stored in preferences. Every exception inside onResponse is caught, so the latch release
     * after it runs for any response. onFailure releases the latch too, so onHandleWork's await
     * returns once a reply or a failure is handled.
     */
    private void getDataForService() {
        // A fresh receiver replaces the one made in onCreate; the callbacks below and the later
        // time check use this one.
        mAlarmReceiver = new AlarmReceiver();
        RestClient.get().getDataForService(sharedObjects.getUserInfo().getEmpl_id()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() != 406
                            && response.code() != 401) {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String status = jsonObject.getString(AppConstants.ResponseStatus.status);
                            if (status.equals(AppConstants.ResponseStatus.status_1)) {
                                Gson gson = new Gson();
                                ServiceDataBean serviceDataBean;
                                serviceDataBean = gson.fromJson(response.body().toString(),
                                        ServiceDataBean.class);
                                if (serviceDataBean.getResult() != null) {
                                    ServiceDataBean.Result data = serviceDataBean.getResult();

                                    //If Shift Start Time changes from server
                                    if (!TextUtils.isEmpty(data.getShift_start_time()) && data.getShift_start_time().contains(":")) {
                                        // Compares the new start time with the copy stored by the
                                        // previous fetch, before that copy is overwritten below. A
                                        // changed start cancels a running daily alarm, so the flag
                                        // check below finds it not running and sets it again. With
                                        // no stored copy, nothing is cancelled.
                                        if (sharedObjects.getServiceData() != null && !data.getShift_start_time().equalsIgnoreCase(sharedObjects.getServiceData().getShift_start_time())) {
                                            //Cancel the running daily alarm since the shift start time changed
                                            if (mAlarmReceiver.isDailyAlarmRunning(MyAppJob2HoursService.this))
                                                mAlarmReceiver.cancelDailyAlarm(MyAppJob2HoursService.this);
                                        }
                                    }
                                    // The new data is stored before the flags below are read back
                                    // through getServiceData.
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.SERVICE_DATA,
                                            new Gson().toJson(data));

                                    // Check times are only derived when the start time contains a
                                    // colon; otherwise the stored limits keep their previous
                                    // values.
                                    if (!TextUtils.isEmpty(data.getShift_start_time()) && data.getShift_start_time().contains(":")) {
                                        // Defaults apply when the server sends no values: 30 for
                                        // the reminder gap and 3 for the frequency. A non-numeric
                                        // value throws, is caught below, and skips the rest of
                                        // this block.
                                        int reminderAfter = 30;
                                        int frequency = 3;
                                        if (!TextUtils.isEmpty(data.getReminder_time_after_shift_time())) {
                                            reminderAfter = Integer.parseInt(data.getReminder_time_after_shift_time());
                                        }
                                        if (!TextUtils.isEmpty(data.getReminder_frequency())) {
                                            frequency = Integer.parseInt(data.getReminder_frequency());
                                        }
                                        // Product of the two values in minutes; the defaults give
                                        // 30 × 3 = 90.
                                        int duration = reminderAfter * frequency;

                                        //split the time with :
                                        String timeStart[] = data.getShift_start_time().split(":");
                                        // The end time gets no colon check. An end time without a
                                        // colon throws at the minute read below, after the first
                                        // two limits are stored, and the daily alarm step is
                                        // skipped.
                                        String timeEnd[] = data.getShift_end_time().split(":");

                                        Calendar calMaxCheck = Calendar.getInstance();
                                        calMaxCheck.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStart[0]));
                                        calMaxCheck.set(Calendar.MINUTE, Integer.parseInt(timeStart[1]));
                                        calMaxCheck.set(Calendar.SECOND, 0);
                                        // With a 09:00 start and the defaults, this gives 09:00
                                        // plus 95 minutes, so MAX_CHECK_TIME is 10:35.
                                        // Calendar.add carries into the next hour or day as
                                        // needed.
                                        calMaxCheck.add(Calendar.MINUTE, duration + 5);

                                        Date alarmTime = calMaxCheck.getTime();

                                        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                        String timeMax = formatter.format(alarmTime);
                                        sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_CHECK_TIME, timeMax);

                                        Calendar calStartCheck = Calendar.getInstance();
                                        calStartCheck.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStart[0]));
                                        calStartCheck.set(Calendar.MINUTE, Integer.parseInt(timeStart[1]));
                                        calStartCheck.set(Calendar.SECOND, 0);
                                        // The window opens half an hour before shift start, so
                                        // 09:00 gives 08:30.
                                        calStartCheck.add(Calendar.MINUTE, -30);

                                        alarmTime = calStartCheck.getTime();

                                        String timeStartCheck = formatter.format(alarmTime);
                                        sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME, timeStartCheck);

                                        Calendar calShiftEnd = Calendar.getInstance();
                                        calShiftEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeEnd[0]));
                                        calShiftEnd.set(Calendar.MINUTE, Integer.parseInt(timeEnd[1]));
                                        calShiftEnd.set(Calendar.SECOND, 0);
                                        // The window closes forty minutes after shift end. 18:00
                                        // gives 18:40, and 23:30 gives 00:10 because add rolls
                                        // into the next day.
                                        calShiftEnd.add(Calendar.MINUTE, 40);

                                        alarmTime = calShiftEnd.getTime();
                                        String timeShiftEnd = formatter.format(alarmTime);
                                        sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME, timeShiftEnd);

                                        // The daily alarm is kept only when auto_punch_flag and
                                        // user_auto_punch_flag are both exactly "1". An empty or
                                        // different value in either cancels it.
                                        if (!TextUtils.isEmpty(sharedObjects.getServiceData().getAuto_punch_flag())
                                                && sharedObjects.getServiceData().getAuto_punch_flag().equals("1")
                                                && !TextUtils.isEmpty(sharedObjects.getServiceData().getUser_auto_punch_flag())
                                                && sharedObjects.getServiceData().getUser_auto_punch_flag().equals("1")) {
                                            //Start Daily Alarm if flag is 1
                                            if (!mAlarmReceiver.isDailyAlarmRunning(MyAppJob2HoursService.this))
                                                mAlarmReceiver.setDailyAlarm(MyAppJob2HoursService.this);

                                        } else {
                                            mAlarmReceiver.cancelDailyAlarm(MyAppJob2HoursService.this);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception jsonE) {
                    jsonE.printStackTrace();
                }
                mDataLoaded.countDown();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                mDataLoaded.countDown();
            }
        });
    }


    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent. The result is
     * therefore true only when a matching broadcast PendingIntent, with the same receiver, action
     * and request code, already exists.
     */
    public boolean isAutoPunchAlarmServiceRunning() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_ALARM_ACTION);
        boolean isWorking = (PendingIntent.getBroadcast(this, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("main alarm", " is " + (isWorking ? "" : "not") + " working...");
        return isWorking;
    }

    /**
     * Same test, using the two-hour alarm's action and request code.
     */
    public boolean isAutoPunchAlarm2HoursServiceRunning() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.setAction(AppConstants.AutoService.AUTO_ATTENDANCE_2HOURS_ALARM_ACTION);
        boolean isWorking = (PendingIntent.getBroadcast(this, AppConstants.AutoService.Alarm_ID_For_Auto_Attendance_2Hours, intent, PendingIntent.FLAG_NO_CREATE) != null);
        Log.e("main alarm 2 hrs", " is " + (isWorking ? "" : "not") + " working...");
        return isWorking;
    }

    /**
     * Sets up preference access and the alarm receiver before onHandleWork runs for this instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sharedObjects = new SharedObjects(this);
        mAlarmReceiver = new AlarmReceiver();
        Log.e("MyAppJob2HoursService ", "Called ");
    }

    /**
     * The callback is built on the main thread. For each batch of fixes it keeps the first
     * non-null one. When offices are already loaded it stops further updates and selects an
     * office; otherwise it only records the fix and waits for the next batch.
     */
    private void createLocationCallback() {
        new Handler(getMainLooper()).post(new Runnable() {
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
                                Log.e("Location Ser 2 hrs: ", location.getLatitude() + "--" + location.getLongitude());
                                if (arrOffices.size() > 0) {
                                    stopLocationUpdates();
                                    selectOfficeByLocation2Hours();
                                }
                                // Only the first non-null fix of a batch is looked at, whether or
                                // not offices were ready.
                                break;
                            }
                        }
                    }
                };
            }
        });

    }

    /**
     * Tests the last fix against each office in list order and punches in at the first one in
     * range; offices missing latitude or longitude are skipped. With no fix, the service stops
     * without punching.
     */
    private void selectOfficeByLocation2Hours() {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  try {
                    if (mCurrentLocation != null) {
                        boolean isInZone = false;
                        for (int i = 0; i < arrOffices.size(); i++) {
                            OfficeBean.Result office = arrOffices.get(i);
                            if (!TextUtils.isEmpty(office.getRadius())) {
                                // A radius or coordinate that is not a number throws
                                // NumberFormatException, caught at the end. This ends the
                                // selection with no punch and no stopSelf.
                                RADIUS = Integer.parseInt(office.getRadius());
                            } else {
                                RADIUS = 50;
                            }
                            if (!TextUtils.isEmpty(office.getLatitude()) && !TextUtils.isEmpty(office.getLongitude())) {
                                float[] distance = new float[1];
                                Location.distanceBetween(mCurrentLocation.getLatitude(),
                                        mCurrentLocation.getLongitude(),
                                        Double.parseDouble(office.getLatitude()),
                                        Double.parseDouble(office.getLongitude()),
                                        distance);
                                // The distance is in meters, rounded to the nearest meter, then
                                // compared strictly. 49.6 m rounds to 50 and is out of range for a
                                // 50 m radius, while 49.4 m rounds to 49 and is in range.
                                int metersDistance = Math.round(distance[0]);
                                isWithinRange = metersDistance < RADIUS;
                                String is_in_range = isWithinRange ? "1" : "0";
                                if (is_in_range.equalsIgnoreCase("1")) {
                                    isInZone = true;
                                    // Without a stored employee id the office still counts as
                                    // matched, so the loop ends. No punch is sent, however, and
                                    // the service is not stopped here.
                                    if (sharedObjects.getUserInfo() != null && !TextUtils.isEmpty(sharedObjects.getUserInfo().getEmpl_id())) {
                                        clockIn(office);
                                        stopSelf();
                                    }
                                    break;
                                }
                            }
                        }
                        // No office matched, so the fix is reverse geocoded off the main thread.
                        // The out-of-range punch is sent when the task completes, which happens on
                        // the main thread after this runnable, and so after the stopSelf below.
                        if (!isInZone) {
                            //out range
                            Log.e("Auto punch 2 hrs", "out range");
                            if (sharedObjects.getUserInfo() != null && !TextUtils.isEmpty(sharedObjects.getUserInfo().getEmpl_id())) {
                                ReverseGeoBean reverseGeoBean = new ReverseGeoBean(mCurrentLocation, "address");
                                new ReverseGeocodingTask(MyAppJob2HoursService.this).execute(reverseGeoBean);
                            }
                            stopSelf();
                        }
                    } else {
                        stopSelf();
                    }
                  } catch (NumberFormatException e) {
                      e.printStackTrace();
                  }
                }
            });

    }

    /**
     * Sends a clock-in for the matched office with the current fix and the office's address;
     * in_range comes from isWithinRange, which is true on this path. The wake lock is released
     * after a reply has been checked and on transport failure.
     */
    private void clockIn(OfficeBean.Result office) {
        String is_in_range = isWithinRange ? "1" : "0";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", sharedObjects.getUserInfo().getEmpl_id());
        jsonObject.addProperty("client_id", office.getId());
        jsonObject.addProperty("clock_in_latitude", String.valueOf(mCurrentLocation.getLatitude()));
        jsonObject.addProperty("clock_in_longitude", String.valueOf(mCurrentLocation.getLongitude()));
        jsonObject.addProperty("clock_in_comment", "");
        jsonObject.addProperty("clock_in_address", office.getClient_address());
        jsonObject.addProperty("is_mobile_off", "0");
        jsonObject.addProperty("battery_level", "");
        jsonObject.addProperty("is_internet_off", "0");
        jsonObject.addProperty("clock_in_date_time", SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_CLOCK_IN));
        jsonObject.addProperty("user_image", "");
        jsonObject.addProperty("beacon_name", "");
        jsonObject.addProperty("in_range", is_in_range);
        jsonObject.addProperty("punch_type", "aa");
        jsonObject.addProperty("is_office", "1");

        RestClient.get().clockIn(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() != 406
                            && response.code() != 401) {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String status = jsonObject.getString(AppConstants.ResponseStatus.status);
                            if (status.equals(AppConstants.ResponseStatus.status_1)) {
                            }
                        }
                    }
                    mAlarmReceiver.releaseWakeLock();
                } catch (Exception jsonE) {
                    jsonE.printStackTrace();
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
     * Sends the out-of-range clock-in with the geocoded address, in_range "0" and a fixed
     * client_id in place of an office id. It is called from ReverseGeocodingTask's onPostExecute
     * on the main thread.
     */
    private void clockInOutRange(String address) {
        String is_in_range = "0";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", sharedObjects.getUserInfo().getEmpl_id());
        jsonObject.addProperty("client_id", "219");
        jsonObject.addProperty("clock_in_latitude", String.valueOf(mCurrentLocation.getLatitude()));
        jsonObject.addProperty("clock_in_longitude", String.valueOf(mCurrentLocation.getLongitude()));
        jsonObject.addProperty("clock_in_comment", "");
        jsonObject.addProperty("clock_in_address", address);
        jsonObject.addProperty("is_mobile_off", "0");
        jsonObject.addProperty("battery_level", "");
        jsonObject.addProperty("is_internet_off", "0");
        jsonObject.addProperty("clock_in_date_time", SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_CLOCK_IN));
        jsonObject.addProperty("user_image", "");
        jsonObject.addProperty("beacon_name", "");
        jsonObject.addProperty("in_range", is_in_range);
        jsonObject.addProperty("punch_type", "aa");
        jsonObject.addProperty("is_office", "1");

        RestClient.get().clockIn(jsonObject).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() != 406
                            && response.code() != 401) {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String status = jsonObject.getString(AppConstants.ResponseStatus.status);
                            if (status.equals(AppConstants.ResponseStatus.status_1)) {
                                Log.e("Auto punch 2", " hrs success");
                            }
                        }
                    }
                    mAlarmReceiver.releaseWakeLock();
                } catch (Exception jsonE) {
                    jsonE.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Auto Punch 2 hrs", "failure");
                mAlarmReceiver.releaseWakeLock();
            }
        });
    }


    /**
     * Builds and posts a notification with sound, vibration and lights, optional leave and
     * attendance actions, and a tap target chosen from the stored login status.
     */
    private void sendFCMNotification(String mTitle, String mBody, int notificationId, boolean showActions) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri notification_sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Vibration pattern: wait 0 ms, vibrate 300, pause 200, vibrate 300, pause 500.
        long[] notification_vibrate = {0, 300, 200, 300, 500};

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(MyAppJob2HoursService.this, "fcm_default_channel");
        notifyBuilder.setContentTitle(mTitle);
        notifyBuilder.setContentText(mBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mBody));
        notifyBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));


        // API 21 and above get the notification icon; older versions use the launcher icon.
        if (Build.VERSION.SDK_INT > 20) {
            notifyBuilder.setSmallIcon(R.mipmap.ic_notify);
            notifyBuilder.setColor(this.getResources().getColor(R.color.colorPrimary));
        } else {
            notifyBuilder
                    .setSmallIcon(R.mipmap.ic_launcher_app);
        }
        notifyBuilder
                .setSound(notification_sound);
        notifyBuilder
                .setVibrate(notification_vibrate);
        notifyBuilder
                .setLights(Color.WHITE, 500, 500);

        if (showActions) {
            //block of apply leave
            Intent applyIntent = new Intent(this, ReminderReceiver.class);
            applyIntent.setAction(AppConstants.AutoService.LEAVE_YES);
            // Both actions use request code 12345 but different intent actions, so they are
            // distinct PendingIntents rather than one overwriting the other.
            PendingIntent applyPendingIntent = PendingIntent.getBroadcast(this, 12345, applyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //apply leave action
            notifyBuilder.addAction(R.drawable.ic_apply_leave, "Apply Leave", applyPendingIntent);

            //block of mark attendance
            Intent attendanceIntent = new Intent(this, ReminderReceiver.class);
            attendanceIntent.setAction(AppConstants.AutoService.LEAVE_NO);
            PendingIntent attendancePendingIntent = PendingIntent.getBroadcast(this, 12345, attendanceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //mark attendance action
            notifyBuilder.addAction(R.drawable.ic_finger_print, "Mark Attendance", attendancePendingIntent);

        }

        sharedObjects = new SharedObjects(this);


            /*CHECK USER LOGGED IN OR NOT*/
        String loginStatus = sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS);
        Intent intent;
        // An empty status or STATUS_LOGOUT opens LoginActivity; any other value opens
        // MainActivityUFO. Both are built as main and launcher intents.
        if (TextUtils.isEmpty(loginStatus)) {
            //open login activity
            intent = new Intent(this, LoginActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (loginStatus.equals(AppConstants.STATUS_LOGOUT)) {
            //open login activity
            intent = new Intent(this, LoginActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            //open MainActivityUFO activity
            intent = new Intent(this, MainActivityUFO.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for an equal
        // activity intent instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyBuilder.setAutoCancel(true);

        //Set the intent that will fire when the user taps the notification
        notifyBuilder.setContentIntent(pendingIntent);

        // From Android O a notification needs a channel. This one uses the same id as the builder,
        // and creating an existing channel again does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "fcm_default_channel";// The id of the channel.
            CharSequence name = "Channel human readable title";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // Issue the notification
        mNotificationManager.notify(notificationId, notifyBuilder.build());
    }

    /**
     * Builds the request and the client on the main thread. requestLocationUpdates depends on this
     * runnable having run first, which the posting order in startAutoPunch2Hours ensures.
     */
    private void createLocationRequest() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(MyAppJob2HoursService.this);
            }
        });
    }

    /**
     * Without ACCESS_FINE_LOCATION no updates are requested, so the callback never fires and this
     * run ends without a punch. Looper.myLooper() here is the main looper, so fixes arrive on the
     * main thread, the same thread that replaces arrOffices.
     */
    private void requestLocationUpdates() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(MyAppJob2HoursService.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback,
                            Looper.myLooper());
                }
            }
        });
    }

    /**
     * Removal is posted to the main looper, so it runs after runnables already queued there,
     * including the ones that create the client and the callback.
     */
    private void stopLocationUpdates() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.e("stopLocationUpdates", "called");
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        });
    }

    /**
     * Turns a fix into an address string on a background thread and hands it to clockInOutRange on
     * the main thread.
     */
    private class ReverseGeocodingTask extends AsyncTask<ReverseGeoBean, Void, ReverseGeoBean> {

        String result;
        String address = "";
        Context mContext;

        public ReverseGeocodingTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ReverseGeoBean doInBackground(ReverseGeoBean... bean) {
            try {
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(mContext, Locale.getDefault());
                // The geocoder is asked for at most one result. An IOException leaves the list
                // null, which falls through to the unable_to_get_latlong message.
                Location location = bean[0].getLocation();
                if (location != null) {
                    addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        StringBuilder strReturnedAddress = new StringBuilder();
                        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        }
                        String addressLine = address.getAddressLine(0);
                        String addressLocality = address.getLocality();
                        String addressSubLocality = address.getSubLocality();
                        String addressAdminArea = address.getAdminArea();
                        String addressCountry = address.getCountryName();
                        String addressPostCode = address.getPostalCode();

                        // An address line over 20 characters is used alone. A shorter one is
                        // followed by sub-locality, locality, admin area, postal code and country,
                        // separated by commas except for the single space before the postal code.
                        if (addressLine.length() > 20) {
                            strReturnedAddress.append(address.getAddressLine(0));
                        } else {
                            strReturnedAddress.append(addressLine).append(", ")
                                    .append(addressSubLocality).append(", ")
                                    .append(addressLocality).append(", ")
                                    .append(addressAdminArea).append(" ")
                                    .append(addressPostCode).append(", ")
                                    .append(addressCountry);
                        }

                        result = strReturnedAddress.toString();
                    } else {
                        result = mContext.getString(R.string.unable_to_get_latlong);
                    }
                } else {
                    result = mContext.getString(R.string.unable_to_get_latlong);
                }
            } catch (Exception e) {
                // Any other exception leaves result at its previous value, null on a first run,
                // and that value is still returned to onPostExecute.
                e.printStackTrace();
            }
            return new ReverseGeoBean(result);
        }

        @Override
        protected void onPostExecute(ReverseGeoBean result) {
            super.onPostExecute(result);
            // Runs on the main thread; an exception while building or sending the punch is only
            // logged.
            try {
                address = result.getAddress();
                clockInOutRange(address);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
