/*
 * Runs as a WorkManager job that works only when location and network are both on. It fetches the
 * user's schedule, stores derived check times in preferences and then, two seconds later on the
 * main thread, decides whether to try an automatic clock-in. doWork blocks on a latch until the
 * schedule callback finishes, so the check reads the freshly stored times. In a window before
 * shift start and a window after it, the worker loads offices and starts location updates; on the
 * first fix it either clocks in at the first office in range or, in the later window only,
 * notifies the user. Steps post to the main looper and rely on running there in posting order,
 * while arrOffices, mCurrentLocation, isWithinRange and the static isCalled flag carry state
 * between them.
 */
package com.db.myappattendance.schedule_service;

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
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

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

/**
 * WorkManager creates instances through the two-argument constructor, and most of the work runs in
 * main-looper callbacks after doWork has already returned its result.
 */
public class WorkerAA90Mins extends Worker {

    /**
     * Location updates are requested every 4000 ms, and faster delivery is allowed down to half of
     * that, 2000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 4000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Static, so the last fix is shared across worker instances in the process; clockIn reads its
     * coordinates for the request body.
     */
    public static Location mCurrentLocation;
    /**
     * Offices to test against the fix, sorted by client name ignoring case. The list is empty
     * until fetchOffices or getAllOffice fills it, and the location callback acts only once it
     * holds at least one entry.
     */
    ArrayList<OfficeBean.Result> arrOffices = new ArrayList<>();
    SharedObjects sharedObjects;
    /**
     * Static default of 50 metres, overwritten for each office inside selectOfficeByLocation, so
     * after a run it holds whatever the last office tested set.
     */
    private static int RADIUS = 50;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Set by the most recent distance comparison. clockIn turns it into the "in_range" value,
     * which is "1" there because clockIn is reached only after a match.
     */
    boolean isWithinRange = false;
    private AlarmReceiver mAlarmReceiver;
    /**
     * Static guard shared by all instances. It is cleared when a location run starts and set back
     * to true 10 seconds later, so a second check inside that span starts nothing.
     */
    private static boolean isCalled = true;
    /**
     * Count of one, released by whichever callback of getDataForService fires; doWork awaits it
     * before scheduling the time check.
     */
    private final CountDownLatch mDataLoaded = new CountDownLatch(1);

    private NotificationManager mNotificationManager;

    public WorkerAA90Mins(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Its only return value is success, including when location or network is off or an exception
     * is caught. The auto-punch decision is posted to run two seconds later on the main looper,
     * after this method has returned.
     */
    @NonNull
    @Override
    public Result doWork() {

        try {
            if (SharedObjects.isLocationEnabled(getApplicationContext()) && SharedObjects.isNetworkConnected(getApplicationContext())) {

                // SharedObjects is created here so getDataForService can read the employee id; it
                // is built only on this path, so nothing below runs when location or network is
                // off.
                sharedObjects = new SharedObjects(getApplicationContext());

                mAlarmReceiver = new AlarmReceiver();

                // getDataForService only enqueues the request and returns at once. The await below
                // blocks this background thread until onResponse or onFailure counts the latch
                // down, even when parsing failed.
                getDataForService();
                mDataLoaded.await();

                Handler mHandler = new Handler(Looper.getMainLooper());

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // With no stored schedule there is nothing to compare against, so the
                        // check ends without any location work.
                        if (sharedObjects.getServiceData() == null) {
                            return;
                        }
                        // A non-empty day status that checkDayStatus lists only logs. An empty
                        // status, or one not listed, goes on to the time check, but only while no
                        // out-punch value is stored.
                        if (!TextUtils.isEmpty(sharedObjects.getServiceData().getDay_status())) {

                            if (checkDayStatus(sharedObjects.getServiceData().getDay_status())) {
                                Log.e("Auto Punch", "on leave");
                            } else {
                                if (TextUtils.isEmpty(sharedObjects.getServiceData().getOut_punch_in())) {
                                    checkTimeAndStartAutoPunch();
                                }
                            }

                        } else {
                            if (TextUtils.isEmpty(sharedObjects.getServiceData().getOut_punch_in())) {
                                checkTimeAndStartAutoPunch();
                            }
                        }


                    }
                }, 2000);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }

    /**
     * Compares the status against a fixed list of codes, ignoring case: "cl" and "CL (H)" both
     * return true, while "Present" returns false. Callers pass only non-empty strings.
     */
    public boolean checkDayStatus(String day_status) {
        boolean onLeave = false;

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
                || day_status.equalsIgnoreCase("COMP (H)")) {

            onLeave = true;
            Log.e("Auto Punch", "on leave");
        }
        return onLeave;
    }

    private void checkTimeAndStartAutoPunch() {

        // The current time is formatted and parsed back with the same pattern as the stored
        // strings, so all four Date values keep only the fields that pattern carries and compare
        // on equal terms.
        Date dateTimeNow = new Date(System.currentTimeMillis());

        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
        String strCurrentTime = dateFormat.format(dateTimeNow);


        String strTimeMax = sharedObjects.preferencesEditor.getPreference(AppConstants.AutoService.MAX_CHECK_TIME);
        String strTimeMinShift = sharedObjects.preferencesEditor.getPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME);
        String strTimeShiftStart = sharedObjects.getServiceData().getShift_start_time();
        Date timeMax, timeMinShift, timeShiftStart, timeCurrent;

        try {
            timeCurrent = dateFormat.parse(strCurrentTime);
            timeShiftStart = dateFormat.parse(strTimeShiftStart);
            timeMax = dateFormat.parse(strTimeMax);
            timeMinShift = dateFormat.parse(strTimeMinShift);

            // Only logs; the actions come from the two window checks below.
            if (timeCurrent.after(timeShiftStart)) {
                Log.e("Time90", "timeCurrent is after timeShiftStart");
            }

            // Example with the defaults from getDataForService: a shift start of 09:30 gives a
            // minimum of 09:00 and a maximum of 09:30 plus 30 × 3 minutes, which is 11:00. At
            // 09:10 this first window runs with isFirstTime true, so a miss sends no notice; at
            // 10:00 the second window runs with false. Both bounds are exclusive, so exactly
            // 09:00, 09:30 or 11:00 starts nothing.
            if (timeCurrent.after(timeMinShift) && timeCurrent.before(timeShiftStart)) {
                Log.e("Time90", "timeMinShift is after || before timeShiftStart");
                if (isCalled) {
                    isCalled = false;

                    // Each of these four calls posts to the main looper, and this method already
                    // runs there, so they run after it returns and in this order. The request and
                    // callback therefore exist before requestLocationUpdates uses them. Offices
                    // come from the cache on that first post but from the network only later, and
                    // fixes that arrive before the list fills leave updates running.
                    fetchOffices();
                    createLocationRequest();
                    createLocationCallback(true);
                    requestLocationUpdates();

                    // Handler() with no looper binds to the current thread's looper, which is the
                    // main one here, and re-arms isCalled after 10 seconds.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled = true;
                        }
                    }, 10000);
                }
            }

            // Same sequence as above, but with isFirstTime false, so finding no office in range
            // triggers the leave notification.
            if (timeCurrent.after(timeShiftStart) && timeCurrent.before(timeMax)) {
                Log.e("Time90", "timeShiftStart is after || before timeMax");
                if (isCalled) {
                    isCalled = false;
                    fetchOffices();
                    createLocationRequest();
                    createLocationCallback(false);
                    requestLocationUpdates();

                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCalled = true;
                        }
                    }, 10000);
                }
            }

        } catch (ParseException e) {
            // A stored time that does not match the pattern ends the check here, before any
            // location work is started.
            e.printStackTrace();
        }

    }

    /**
     * Cached office JSON under ALL_OFFICES takes precedence over the network. The sort by client
     * name fixes the order selectOfficeByLocation walks, so when two offices are both in range,
     * the one whose name sorts first is punched.
     */
    private void fetchOffices() {
        Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                    // The TypeToken captures the generic list type, so Gson builds
                    // OfficeBean.Result elements instead of untyped maps.
                    Type type = new TypeToken<ArrayList<OfficeBean.Result>>() {
                    }.getType();
                    arrOffices = new ArrayList<>();
                    arrOffices = new Gson().fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), type);
                    Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                        @Override
                        public int compare(final OfficeBean.Result object1, final OfficeBean.Result object2) {
                            return object1.getClient_name().compareToIgnoreCase(object2.getClient_name());
                        }
                    });

                } else {
                    getAllOffice();
                }
            }
        });

    }

    /**
     * Fetches the schedule for the stored employee id and then updates preferences in a fixed
     * order. It cancels the daily alarm if the shift start changed, stores the new result, derives
     * three check times, and cancels the alarm unless auto punch is enabled.
     */
    private void getDataForService() {

        Call<JsonElement> call = RestClient.get().getDataForService(sharedObjects.getUserInfo().getEmpl_id());

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // Responses with code 406 or 401, unsuccessful responses, and bodies whose
                    // status field is not status_1 store nothing; the latch is still released
                    // below.
                    if (response.code() != 406 && response.code() != 401) {
                        if (response.isSuccessful()) {


                            if (new JSONObject(response.body().toString()).getString(AppConstants.ResponseStatus.status)
                                    .equals(AppConstants.ResponseStatus.status_1)) {

                                ServiceDataBean servicesBean = new Gson().fromJson(response.body().toString(), ServiceDataBean.class);

                                if (servicesBean.getResult() != null) {

                                    if (!TextUtils.isEmpty(servicesBean.getResult().getShift_start_time())
                                            && servicesBean.getResult().getShift_start_time().contains(":")) {

                                        // The new start time is compared with the previously
                                        // stored data before that data is overwritten below. A
                                        // different start time cancels a running daily alarm, and
                                        // with no stored data nothing is cancelled.
                                        if (sharedObjects.getServiceData() != null) {

                                            if (!servicesBean.getResult().getShift_start_time().equalsIgnoreCase(sharedObjects.getServiceData().getShift_start_time())) {

                                                if (mAlarmReceiver.isDailyAlarmRunning(getApplicationContext())) {
                                                    mAlarmReceiver.cancelDailyAlarm(getApplicationContext());
                                                }
                                            }
                                        }
                                    }


                                    // The result is stored even when its shift start is empty or
                                    // lacks ":", but the check times below then keep their earlier
                                    // values.
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.SERVICE_DATA, new Gson().toJson(servicesBean.getResult()));

                                    if (!TextUtils.isEmpty(servicesBean.getResult().getShift_start_time())
                                            && servicesBean.getResult().getShift_start_time().contains(":")) {
                                        // Defaults of 30 and 3 apply when the server sends empty
                                        // values. A non-numeric value throws, which skips
                                        // everything after it while the latch is still released.
                                        // Example: a reminder of "20" and a frequency of "4" give
                                        // 80 minutes.
                                        int timeReminderAfterShift = 30, reminderFrequency = 3, totalTimeForReminder;

                                        if (!TextUtils.isEmpty(servicesBean.getResult().getReminder_time_after_shift_time())) {
                                            timeReminderAfterShift = Integer.parseInt(servicesBean.getResult().getReminder_time_after_shift_time());
                                        }

                                        if (!TextUtils.isEmpty(servicesBean.getResult().getReminder_frequency())) {
                                            reminderFrequency = Integer.parseInt(servicesBean.getResult().getReminder_frequency());
                                        }

                                        totalTimeForReminder = timeReminderAfterShift * reminderFrequency;

                                        String shiftStartTime = servicesBean.getResult().getShift_start_time();
                                        String shiftEndTime = servicesBean.getResult().getShift_end_time();

                                        String[] shiftTime = shiftStartTime.split(":");
                                        String[] shiftEndTimeArray = shiftEndTime.split(":");

                                        int startHour = Integer.parseInt(shiftTime[0]);
                                        int startMinute = Integer.parseInt(shiftTime[1]);

                                        // Uses today's date with the shift start as hour and
                                        // minute. Adding the total minutes lets Calendar roll
                                        // across hours and midnight: 09:30 plus 80 minutes gives
                                        // 10:50, which is stored as MAX_CHECK_TIME.
                                        Calendar calMax = Calendar.getInstance();
                                        calMax.set(Calendar.HOUR_OF_DAY, startHour);
                                        calMax.set(Calendar.MINUTE, startMinute);
                                        calMax.set(Calendar.SECOND, 0);

                                        calMax.add(Calendar.MINUTE, totalTimeForReminder);
                                        Date maxCheckDate = calMax.getTime();
                                        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                        String maxTime = sdf.format(maxCheckDate);
                                        sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_CHECK_TIME, maxTime);

                                        // Thirty minutes before shift start, the lower bound of
                                        // the first window; a start of 00:10 rolls back to 23:40
                                        // of the previous day.
                                        Calendar calMinShiftTime = Calendar.getInstance();
                                        calMinShiftTime.set(Calendar.HOUR_OF_DAY, startHour);
                                        calMinShiftTime.set(Calendar.MINUTE, startMinute);
                                        calMinShiftTime.set(Calendar.SECOND, 0);

                                        calMinShiftTime.add(Calendar.MINUTE, -30);
                                        Date minShiftDate = calMinShiftTime.getTime();
                                        SimpleDateFormat sdtMinShiftTime = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                        String dateMinShiftTime = sdtMinShiftTime.format(minShiftDate);
                                        sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME, dateMinShiftTime);

                                        int endHour = Integer.parseInt(shiftEndTimeArray[0]);
                                        int endMinute = Integer.parseInt(shiftEndTimeArray[1]);

                                        // Thirty minutes after shift end, so 18:00 becomes 18:30,
                                        // stored as MAX_SHIFT_CHECK_TIME; nothing in this class
                                        // reads it back.
                                        Calendar calMaxShiftTime = Calendar.getInstance();
                                        calMaxShiftTime.set(Calendar.HOUR_OF_DAY, endHour);
                                        calMaxShiftTime.set(Calendar.MINUTE, endMinute);
                                        calMaxShiftTime.set(Calendar.SECOND, 0);

                                        calMaxShiftTime.add(Calendar.MINUTE, 30);
                                        Date maxShiftDate = calMaxShiftTime.getTime();
                                        SimpleDateFormat sdtMaxShiftTime = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                        String dateMaxShiftTime = sdtMaxShiftTime.format(maxShiftDate);
                                        sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME, dateMaxShiftTime);

                                        // The daily alarm stays scheduled only when
                                        // getAuto_punch_flag and getUser_auto_punch_flag both
                                        // equal "1"; an empty or different value in either cancels
                                        // it. Both flags are read through SharedObjects after the
                                        // store above.
                                        if (TextUtils.isEmpty(sharedObjects.getServiceData().getAuto_punch_flag())
                                                || !sharedObjects.getServiceData().getAuto_punch_flag().equals("1")) {

                                            mAlarmReceiver.cancelDailyAlarm(getApplicationContext());

                                        } else {

                                            if (TextUtils.isEmpty(sharedObjects.getServiceData().getUser_auto_punch_flag())
                                                    || !sharedObjects.getServiceData().getUser_auto_punch_flag().equals("1")) {

                                                mAlarmReceiver.cancelDailyAlarm(getApplicationContext());

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the catch, so an exception while parsing or storing still releases
                // doWork.
                mDataLoaded.countDown();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                mDataLoaded.countDown();
            }
        });


    }

    /**
     * Uses balanced-power priority with the 4 s and 2 s intervals. The client is also created
     * here, so requestLocationUpdates and stopLocationUpdates depend on this post having run
     * first.
     */
    private void createLocationRequest() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            }
        });

    }

    private void createLocationCallback(final boolean isFirstTime) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first non-null location of each batch is used. With offices loaded,
                // updates stop and the office check runs; with none loaded, fixes keep arriving
                // about every four seconds until getAllOffice fills the list or stops them.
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
                                Log.e("Location Service : ", location.getLatitude() + "--" + location.getLongitude());
                                if (arrOffices.size() > 0) {
                                    stopLocationUpdates();
                                    selectOfficeByLocation(isFirstTime);
                                }
                                break;
                            }
                        }
                    }
                };
            }
        });


    }

    /**
     * Walks arrOffices in sorted order and stops at the first office whose rounded distance is
     * below its radius. Example: with a radius of "100", a distance of 99.6 m rounds to 100, which
     * is not below 100, so that office is out of range. Offices without coordinates are skipped,
     * and a non-numeric radius or coordinate throws, ending the walk.
     */
    private void selectOfficeByLocation(final boolean isFirstTime) {

            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                  try {
                    if (mCurrentLocation != null) {
                        boolean isInZone = false;
                        for (int i = 0; i < arrOffices.size(); i++) {

                            OfficeBean.Result office = arrOffices.get(i);

                            if (!TextUtils.isEmpty(office.getRadius())) {
                                // An empty radius falls back to 50 metres.
                                RADIUS = Integer.parseInt(office.getRadius());

                            } else {
                                RADIUS = 50;
                            }

                            if (!TextUtils.isEmpty(office.getLatitude()) && !TextUtils.isEmpty(office.getLongitude())) {
                                float[] results = new float[1];
                                // distanceBetween writes the distance in metres into results[0].
                                Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(),
                                        Double.parseDouble(office.getLatitude()), Double.parseDouble(office.getLongitude()), results);

                                float distanceInMeters = results[0];
                                int distance = Math.round(distanceInMeters);
                                isWithinRange = distance < RADIUS;

                                String inRange = "0";
                                if (isWithinRange) {
                                    inRange = "1";
                                }

                                if (inRange.equalsIgnoreCase("1")) {
                                    isInZone = true;
                                    // A match ends the loop even when no employee id is stored,
                                    // and in that case no clock-in is sent.
                                    if (sharedObjects.getUserInfo() != null && !TextUtils.isEmpty(sharedObjects.getUserInfo().getEmpl_id())) {
                                        clockIn(office);
                                    }
                                    break;
                                }
                            }

                        }

                        // Only the second window reports a miss; in the first window a miss ends
                        // without any notice.
                        if (!isInZone && !isFirstTime) {
                            sendFCMNotification(getApplicationContext().getResources().getString(R.string.app_name), getApplicationContext().getResources().getString(R.string.are_you_on_leave), AppConstants.AutoService.notifyIDAutoAttendanceLeave, true);
                            // The wake lock is released here on a miss, and in clockIn's callbacks
                            // on a hit.
                            mAlarmReceiver.releaseWakeLock();

                        }
                    }
                  } catch (NumberFormatException numberFormat) {

                      numberFormat.printStackTrace();
                  }
                }

            });
    }

    /**
     * Builds and posts a notification on the "fcm_default_channel" channel; reusing a
     * notificationId replaces an earlier notice with that id. With isLeave set, two action buttons
     * send broadcasts to ReminderReceiver.
     */
    private void sendFCMNotification(String title, String message, int notificationId, boolean isLeave) {
        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android vibrate pattern: start at once, buzz 300 ms, pause 200 ms, buzz 300 ms, pause
        // 500 ms.
        final long[] pattern = {0, 300, 200, 300, 500};
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "fcm_default_channel");

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_notify);
            notificationBuilder.setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));
        } else {

            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_app);
        }
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setVibrate(pattern);
        // The LED is lit for 500 ms and off for 500 ms.
        notificationBuilder.setLights(Color.WHITE, 500, 500);
        if (isLeave) {

            // Both PendingIntents share request code 12345 but carry different actions. Intent
            // matching includes the action, so they remain two separate broadcasts and neither
            // replaces the other.
            Intent positiveIntent = new Intent(getApplicationContext(), ReminderReceiver.class);
            positiveIntent.setAction(AppConstants.AutoService.LEAVE_YES);
            notificationBuilder.addAction(R.drawable.ic_apply_leave, "Apply Leave",
                    PendingIntent.getBroadcast(getApplicationContext(), 12345, positiveIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent negativeIntent = new Intent(getApplicationContext(), ReminderReceiver.class);
            negativeIntent.setAction(AppConstants.AutoService.LEAVE_NO);
            notificationBuilder.addAction(R.drawable.ic_finger_print, "Mark Attendance",
                    PendingIntent.getBroadcast(getApplicationContext(), 12345, negativeIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        }

        Intent notificationIntent;
        sharedObjects = new SharedObjects(getApplicationContext());
        // Tapping opens MainActivityUFO only when a status is stored and it is not STATUS_LOGOUT;
        // an empty status or a logout opens LoginActivity.
        String status = sharedObjects.preferencesEditor.getPreference(AppConstants.STATUS);
        if (!TextUtils.isEmpty(status)) {
            if (status.equals(AppConstants.STATUS_LOGOUT)) {
                notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            } else {
                notificationIntent = new Intent(getApplicationContext(), MainActivityUFO.class);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            }
        } else {
            notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
// SETTING NOTIFICATION CHANNEL FOR ANDROID OREO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("fcm_default_channel",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Posts a clock-in for the matched office with the current fix, the current time in
     * DATE_TIME_FORMAT_CLOCK_IN and fixed values for the other fields. It reads mCurrentLocation,
     * which selectOfficeByLocation has checked for null before calling.
     */
    private void clockIn(OfficeBean.Result bean) {

        String inRange = "0";
        if (isWithinRange) {
            inRange = "1";
        }

        JsonObject postParam = new JsonObject();
        postParam.addProperty("user_id", sharedObjects.getUserInfo().getEmpl_id());
        postParam.addProperty("client_id", bean.getId());
        postParam.addProperty("clock_in_latitude", String.valueOf(mCurrentLocation.getLatitude()));
        postParam.addProperty("clock_in_longitude", String.valueOf(mCurrentLocation.getLongitude()));
        postParam.addProperty("clock_in_comment", "");
        postParam.addProperty("clock_in_address", bean.getClient_address());
        postParam.addProperty("is_mobile_off", "0");
        postParam.addProperty("battery_level", "");
        postParam.addProperty("is_internet_off", "0");
        postParam.addProperty("clock_in_date_time", SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_CLOCK_IN));
        postParam.addProperty("user_image", "");
        postParam.addProperty("beacon_name", "");
        postParam.addProperty("in_range", inRange);
        postParam.addProperty("punch_type", "aa");
        postParam.addProperty("is_office", "1");

        Call<JsonElement> call = RestClient.get().clockIn(postParam);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {

                    // A success notice appears only when the status field equals status_1; any
                    // other response is dropped without a notice. The wake lock is released after
                    // every response unless an exception is thrown before that line, and also on
                    // failure.
                    if (response.code() != 406 && response.code() != 401) {
                        if (response.isSuccessful()) {

                            if (new JSONObject(response.body().toString()).getString(AppConstants.ResponseStatus.status)
                                    .equals(AppConstants.ResponseStatus.status_1)) {

                                sendFCMNotification("Auto punch", getApplicationContext().getResources().getString(R.string.auto_punch_success,
                                        SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_DISPLAY1)), AppConstants.AutoService.notifyIDAutoAttendance, false);

                            }
                        }
                    }

                    mAlarmReceiver.releaseWakeLock();

                } catch (Exception e) {
                    e.printStackTrace();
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
     * Permission is checked at call time. Without ACCESS_FINE_LOCATION no updates start and the
     * callback never runs, so neither a clock-in nor a leave notice follows.
     */
    private void requestLocationUpdates() {

        Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Looper.myLooper() is the main looper inside this post, so fixes are
                    // delivered on the main thread.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback, Looper.myLooper());
                }
            }
        });

    }


    /**
     * Posted to the main looper rather than called directly, so it runs after main-looper posts
     * already queued; removing with the same callback instance ends that request.
     */
    private void stopLocationUpdates() {

        Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("stopLocationUpdates", "called");
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        });

    }

    /**
     * Network fallback used when no offices are cached. On success the list replaces arrOffices
     * and is sorted by client name, as on the cached path; an empty or rejected result keeps the
     * earlier list.
     */
    private void getAllOffice() {

        Call<JsonElement> call = RestClient.get().getAllOffices();

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() != 406 && response.code() != 401) {
                        if (response.isSuccessful()) {

                            if (new JSONObject(response.body().toString()).getString(AppConstants.ResponseStatus.status)
                                    .equals(AppConstants.ResponseStatus.status_1)) {
                                Log.e("Worker", response.body().toString());
                                OfficeBean officeBean = new Gson().fromJson(response.body().toString(), OfficeBean.class);
                                if (officeBean.getResult() != null && officeBean.getResult().size() > 0) {
                                    arrOffices = new ArrayList<>();
                                    arrOffices = officeBean.getResult();
                                    Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                                        @Override
                                        public int compare(final OfficeBean.Result object1, final OfficeBean.Result object2) {
                                            return object1.getClient_name().compareToIgnoreCase(object2.getClient_name());
                                        }
                                    });
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // no offices came: no fix can be used, so the updates stop here
                if (arrOffices.size() == 0) {
                    stopLocationUpdates();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed request clears the list and stops updates, the same outcome as the
                // empty-result case above.
                arrOffices = new ArrayList<>();
                stopLocationUpdates();
            }
        });


    }
}
