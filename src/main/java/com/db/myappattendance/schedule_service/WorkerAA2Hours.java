/*
 * Runs as a background job that decides whether to punch the employee in automatically and then
 * sends that punch. doWork first downloads the employee's service data, stores it and its derived
 * check times in preferences, and keeps the daily alarm in step with the auto punch flags,
 * blocking on a one-count latch until that request ends. It then hands control to the main looper.
 * There the day status and the shift time window are checked, the office list is loaded, and one
 * location fix is requested. The fix is matched against each office's radius: a hit sends a
 * clock-in for that office, while a miss reverse-geocodes the position and sends an out-of-range
 * clock-in with the address. The main-looper steps share the office list, the last location and
 * the range flag as fields, and they rely on the queue running posted tasks in the order they were
 * posted.
 */
package com.db.myappattendance.schedule_service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.db.myappattendance.R;
import com.db.myappattendance.bean.OfficeBean;
import com.db.myappattendance.bean.ReverseGeoBean;
import com.db.myappattendance.bean.ServiceDataBean;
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
import java.text.DateFormat;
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

public class WorkerAA2Hours extends Worker {

    /**
     * Created in createLocationRequest and used by requestLocationUpdates and stopLocationUpdates,
     * so it must be set before either of those runs.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 4000;
    /**
     * Half the regular interval, which gives 2000 ms with the 4000 ms interval above.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Filled from the cached preference JSON or from the network, then sorted by client name. The
     * location callback does nothing with a fix until this list has at least one entry.
     */
    ArrayList<OfficeBean.Result> arrOffices = new ArrayList<>();

    /**
     * Static, so it holds the last fix after the worker object is gone. It is read again later by
     * the clock-in payloads and by the reverse geocoding request.
     */
    public static Location mCurrentLocation;
    /**
     * Overwritten for every office checked, with that office's radius or 50 when the office has
     * none, so its value only matters inside the loop that sets it.
     */
    private static int RADIUS = 50;
    private AlarmReceiver mAlarmReceiver;
    SharedObjects sharedObjects;
    /**
     * Counted down once, from either success or failure of the service data request. doWork waits
     * on it so the later checks read the freshly stored service data.
     */
    private final CountDownLatch mDataLoaded = new CountDownLatch(1);

    public WorkerAA2Hours(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            // When location or network is off, nothing is fetched or scheduled and the worker
            // still reports success.
            if (SharedObjects.isLocationEnabled(getApplicationContext()) && SharedObjects.isNetworkConnected(getApplicationContext())) {
                // Must be assigned before getDataForService, which reads the user info through it
                // to build the request.
                sharedObjects = new SharedObjects(getApplicationContext());
                mAlarmReceiver = new AlarmReceiver();
                getDataForService();
                // Blocks the worker thread, not the main thread. The Retrofit callback that counts
                // down is delivered elsewhere, so this wait ends on any response or failure.
                mDataLoaded.await();

                // the service data request has finished, now check whether auto punch should start
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Missing service data (for example, a failed request with nothing cached)
                        // stops the flow here.
                        if (sharedObjects.getServiceData() == null) {
                            return;
                        }
                        // check any day status is not on leave
                        if (!TextUtils.isEmpty(sharedObjects.getServiceData().getDay_status())) {
                            if (checkDayStatus(sharedObjects.getServiceData().getDay_status())) {
                                // if true that means user ir on leave, so no need to start auto punch
                                // if false call another function to check other conditions
                                Log.e("Auto Punch 2hrs ", "on leave");
                            } else {
                                checkTimeAndStartAutoPunch2Hours();
                            }
                        } else {
                            checkTimeAndStartAutoPunch2Hours();
                        }
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }

    /**
     * check day status
     */
    public boolean checkDayStatus(String daystatus) {
        // Matching ignores case but not spacing. "CL (H)" matches, while "CL(H)" does not. A null
        // argument would throw, which is why the caller tests for empty first.
        boolean onLeave = daystatus.equalsIgnoreCase("Off Day") ||
                daystatus.equalsIgnoreCase("pl") ||
                daystatus.equalsIgnoreCase("comp") ||
                daystatus.equalsIgnoreCase("cl") ||
                daystatus.equalsIgnoreCase("od") ||
                daystatus.equalsIgnoreCase("ml") ||
                daystatus.equalsIgnoreCase("HLD") ||
                daystatus.equalsIgnoreCase("sl") ||
                daystatus.equalsIgnoreCase("tr") ||
                daystatus.equalsIgnoreCase("lwp") ||
                daystatus.equalsIgnoreCase("rl") ||
                daystatus.equalsIgnoreCase("CL (H)") ||
                daystatus.equalsIgnoreCase("OD (H)") ||
                daystatus.equalsIgnoreCase("SL (H)") ||
                daystatus.equalsIgnoreCase("ML (H)") ||
                daystatus.equalsIgnoreCase("PL (H)") ||
                daystatus.equalsIgnoreCase("P") ||
                daystatus.equalsIgnoreCase("COMP (H)");
        if (onLeave) {
            Log.e("Auto Punch", "on leave");
        }
        return onLeave;
    }

    /**
     * method to select current time with shift start time & shift end time
     */
    private void checkTimeAndStartAutoPunch2Hours() {

        // current time
        final Date date = new Date(System.currentTimeMillis());
        // Formatting the current time and parsing it back with the same pattern keeps only the
        // fields that pattern holds. Now is then compared with the stored times on equal terms.
        SimpleDateFormat timeFormat = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
        String timeCurrent = timeFormat.format(date);
        // Written by getDataForService as shift end plus 30 minutes.
        String timeMaxShiftCheck = sharedObjects.preferencesEditor.getPreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME);
        String timeShiftStart = sharedObjects.getServiceData().getShift_start_time();

        Date dCurrent, dMaxShiftCheck, dShiftStart;
        try {
            dCurrent = timeFormat.parse(timeCurrent);
            dShiftStart = timeFormat.parse(timeShiftStart);
            dMaxShiftCheck = timeFormat.parse(timeMaxShiftCheck);
            // Both bounds are strict. With a 09:00 start and a stored 18:30 limit, 09:00 itself is
            // outside the window, while 09:01 and 18:29 are inside.
            if (dCurrent.after(dShiftStart) && dCurrent.before(dMaxShiftCheck)) {
                Log.e("Time", "timeCurrent is after || before timeShiftStart & timeShiftEnd");
                // first fetch all offices and then further create location request & callback etc
                fetchOffices();
                createLocationRequest();
                createLocationCallback();
                requestLocationUpdates();  // this requests the location
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    private void fetchOffices() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cached office list in preferences is used first. The network is asked only
                // when that preference is empty.
                if (!TextUtils.isEmpty(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES))) {
                    Type arrayTypeAllClients = new TypeToken<ArrayList<OfficeBean.Result>>() {
                    }.getType();
                    arrOffices = new ArrayList<>();
                    arrOffices = new Gson().fromJson(sharedObjects.preferencesEditor.getPreference(AppConstants.ALL_OFFICES), arrayTypeAllClients);
                    // sort the list alphabetically
                    Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                        @Override
                        public int compare(OfficeBean.Result obj1, OfficeBean.Result obj2) {
                            return obj1.getClient_name().compareToIgnoreCase(obj2.getClient_name());
                        }
                    });
                } else {
                    // The list fills in asynchronously. Until it does, location fixes are received
                    // but ignored.
                    getAllOffice();
                }
            }
        });
    }

    private void getDataForService() {
        Call<JsonElement> call = RestClient.get().getDataForService(sharedObjects.getUserInfo().getEmpl_id());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // A 406 or 401 status stores nothing and goes straight to the latch countdown
                    // below.
                    if (response.code() == 406) {
                    } else if (response.code() == 401) {
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String Status = jsonObject.getString(AppConstants.ResponseStatus.status);
                        if (Status.equals(AppConstants.ResponseStatus.status_1)) {
                            // success response
                            // check condition shift end time & shift start time
                            ServiceDataBean sObj = new Gson().fromJson(response.body().toString(), ServiceDataBean.class);
                            if (sObj.getResult() != null) {
                                // if shift timing is changed for an employee from back-end, cancel existing alarm & set new alarm
                                if (!TextUtils.isEmpty(sObj.getResult().getShift_start_time()) && sObj.getResult().getShift_start_time().contains(":")) {
                                    // The alarm is cancelled only when earlier data exists and its
                                    // start time differs from the new one. The flag check further
                                    // down can set it again.
                                    if (sharedObjects.getServiceData() != null && !sObj.getResult().getShift_start_time().equalsIgnoreCase(sharedObjects.getServiceData().getShift_start_time())) {
                                        if (mAlarmReceiver.isDailyAlarmRunning(getApplicationContext())) {
                                            mAlarmReceiver.cancelDailyAlarm(getApplicationContext());
                                        }
                                    }
                                }

                                // we need to store the response in sharedObjects so, that we can access all the values whenever we need
                                sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.SERVICE_DATA, new Gson().toJson(sObj.getResult()));
                                // calculate MAX_CHECK_TIME & set in preferences
                                // logic= shift start time + (if reminder time after shift time is null -> 30 or reminder time after shift time) * (if reminder frequency evey day is null -> 3 or reminder frequency)
                                if (!TextUtils.isEmpty(sObj.getResult().getShift_start_time()) && sObj.getResult().getShift_start_time().contains(":")) {
                                    int iReminderTimeAfterShift;
                                    int iReminderFrequencyEveryDay;
                                    if (!TextUtils.isEmpty(sObj.getResult().getReminder_time_after_shift_time())) {
                                        iReminderTimeAfterShift = Integer.parseInt(sObj.getResult().getReminder_time_after_shift_time());
                                    } else {
                                        // Default of 30 minutes when the server gives no reminder
                                        // interval.
                                        iReminderTimeAfterShift = 30;
                                    }
                                    if (!TextUtils.isEmpty(sObj.getResult().getReminder_frequency())) {
                                        iReminderFrequencyEveryDay = Integer.parseInt(sObj.getResult().getReminder_frequency());
                                    } else {
                                        // Default of 3 reminders. With both defaults the window is
                                        // 30 × 3 = 90 minutes.
                                        iReminderFrequencyEveryDay = 3;
                                    }
                                    // Values from the server multiply the same way: an interval of
                                    // 20 with a frequency of 4 gives 80 minutes.
                                    int iReminderTotalProcess = iReminderTimeAfterShift * iReminderFrequencyEveryDay;

                                    // The times are taken as "HH:mm…", so part 0 is the hour and
                                    // part 1 is the minute. Any seconds part is ignored.
                                    String[] shiftStartParts = sObj.getResult().getShift_start_time().split(":");
                                    String[] shiftEndParts = sObj.getResult().getShift_end_time().split(":");

                                    Calendar calendarMaxCheck = Calendar.getInstance();
                                    calendarMaxCheck.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftStartParts[0]));
                                    calendarMaxCheck.set(Calendar.MINUTE, Integer.parseInt(shiftStartParts[1]));
                                    calendarMaxCheck.set(Calendar.SECOND, 0);
                                    // Shift start plus the reminder total. A 09:00 start with the
                                    // 90-minute default gives 10:30.
                                    calendarMaxCheck.add(Calendar.MINUTE, iReminderTotalProcess);
                                    Date maxCheckTime = calendarMaxCheck.getTime();
                                    DateFormat dateFormat = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                    String strMaxShiftCheckTime = dateFormat.format(maxCheckTime);
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_CHECK_TIME, strMaxShiftCheckTime);

                                    Calendar calendarMinShift = Calendar.getInstance();
                                    calendarMinShift.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftStartParts[0]));
                                    calendarMinShift.set(Calendar.MINUTE, Integer.parseInt(shiftStartParts[1]));
                                    calendarMinShift.set(Calendar.SECOND, 0);
                                    // Shift start minus 30 minutes. A 09:00 start gives 08:30, and
                                    // a 00:15 start rolls back to 23:45 of the previous day.
                                    calendarMinShift.add(Calendar.MINUTE, -30);
                                    Date endTimeMinShift = calendarMinShift.getTime();
                                    DateFormat dateFormatMinShift = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                    String strMinShiftCheckTime = dateFormatMinShift.format(endTimeMinShift);
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MIN_SHIFT_CHECK_TIME, strMinShiftCheckTime);

                                    // max shift check time = shift end time + 30 minutes
                                    Calendar calendarMaxShift = Calendar.getInstance();
                                    calendarMaxShift.set(Calendar.HOUR_OF_DAY, Integer.parseInt(shiftEndParts[0]));
                                    calendarMaxShift.set(Calendar.MINUTE, Integer.parseInt(shiftEndParts[1]));
                                    calendarMaxShift.set(Calendar.SECOND, 0);
                                    // Calendar.add carries into the next day, so an 18:00 end
                                    // gives 18:30, while a 23:45 end gives 00:15 of the following
                                    // day.
                                    calendarMaxShift.add(Calendar.MINUTE, 30);
                                    Date endTimeMaxShift = calendarMaxShift.getTime();
                                    DateFormat dateFormatMaxShift = new SimpleDateFormat(AppConstants.HOUR_WORK_API);
                                    strMaxShiftCheckTime = dateFormatMaxShift.format(endTimeMaxShift);
                                    // This is the upper bound that
                                    // checkTimeAndStartAutoPunch2Hours uses for its window.
                                    sharedObjects.preferencesEditor.setPreference(AppConstants.AutoService.MAX_SHIFT_CHECK_TIME, strMaxShiftCheckTime);

                                    // check if company & employee flag is set to one and activate alarm manager here
                                    if (!TextUtils.isEmpty(sharedObjects.getServiceData().getAuto_punch_flag()) && sharedObjects.getServiceData().getAuto_punch_flag().equals("1") &&
                                            !TextUtils.isEmpty(sharedObjects.getServiceData().getUser_auto_punch_flag()) && sharedObjects.getServiceData().getUser_auto_punch_flag().equals("1")) {

                                        // The alarm is set only when none is running, so repeated
                                        // runs do not stack alarms.
                                        if (!mAlarmReceiver.isDailyAlarmRunning(getApplicationContext())) {
                                            mAlarmReceiver.setDailyAlarm(getApplicationContext());
                                        }
                                    } else {
                                        // Either flag missing or not exactly "1" turns the daily
                                        // alarm off.
                                        mAlarmReceiver.cancelDailyAlarm(getApplicationContext());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try so that parse errors and ignored status codes still release
                // doWork.
                mDataLoaded.countDown();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Without this countdown a network failure would leave doWork waiting on the latch
                // for good.
                mDataLoaded.countDown();
            }
        });
    }

    private void createLocationRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                // Balanced power accuracy, refreshed about every 4 s and at most every 2 s. Only
                // one usable fix is needed before updates stop.
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            }
        });
    }

    private void createLocationCallback() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(final LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        if (locationResult == null) {
                            return;
                        }
                        // Only the first non-null location in a batch is used, because of the
                        // break below.
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                mCurrentLocation = location;
                                Log.e("Location Ser worker: ", mCurrentLocation.getLatitude() + "--" + mCurrentLocation.getLongitude());
                                // here we need to call service, once the offices are in
                                if (arrOffices.size() > 0) {
                                    // Stopping first means later batches cannot start a second
                                    // punch for the same run.
                                    stopLocationUpdates();
                                    selectOfficeByLocation2Hours();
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
     * Set by the matching loop and read again by clockIn to fill in_range. clockIn is only reached
     * right after a match, so it sends "1".
     */
    boolean isWithinRange = false;

    private void selectOfficeByLocation2Hours() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  try {
                    if (mCurrentLocation != null) {
                        boolean isInZone = false;
                        // Offices are tested in sorted order, and the loop breaks on the first
                        // match, so at most one clock-in is sent.
                        for (int i = 0; i < arrOffices.size(); i++) {
                            if (!TextUtils.isEmpty(arrOffices.get(i).getRadius())) {
                                // A radius that is not a number throws NumberFormatException,
                                // which ends the whole check without any punch.
                                RADIUS = Integer.parseInt(arrOffices.get(i).getRadius());
                            } else {
                                RADIUS = 50;
                            }
                            // Offices without both coordinates are skipped and can never be
                            // matched.
                            if (!TextUtils.isEmpty(arrOffices.get(i).getLatitude()) && !TextUtils.isEmpty(arrOffices.get(i).getLongitude())) {
                                float[] results = new float[1];
                                Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(),
                                        Double.parseDouble(arrOffices.get(i).getLatitude()), Double.parseDouble(arrOffices.get(i).getLongitude()), results);
                                // The distance is rounded before the strict comparison. For
                                // example, 49.6 m rounds to 50, which is not under a 50 m radius,
                                // while 49.4 m rounds to 49 and is.
                                int distanceInMeters = Math.round(results[0]);

                                if (distanceInMeters < RADIUS) {
                                    isWithinRange = true;
                                } else {
                                    isWithinRange = false;
                                }
                                String strInRange = "";
                                if (isWithinRange) {
                                    strInRange = "1";
                                } else {
                                    strInRange = "0";
                                }
                                if (strInRange.equalsIgnoreCase("1")) {
                                    if (sharedObjects.getUserInfo() != null && !TextUtils.isEmpty(sharedObjects.getUserInfo().getEmpl_id())) {
                                        clockIn(arrOffices.get(i));
                                    }
                                    isInZone = true;
                                    break;
                                }
                            }
                        }

                        // if out of office
                        if (!isInZone) {
                            Log.e("Auto punch 2 hrs", "out range");
                            if (sharedObjects.getUserInfo() != null && !TextUtils.isEmpty(sharedObjects.getUserInfo().getEmpl_id())) {
                                // here get address of the location and then call clockin api
                                ReverseGeoBean bObj = new ReverseGeoBean(mCurrentLocation, "address");
                                new ReverseGeocodingTask(getApplicationContext()).execute(bObj);
                            }
                        }
                    }
                  } catch (NumberFormatException e) {
                      e.printStackTrace();
                  }
                }
            });
    }

    /**
     * The office's stored address is sent as the clock-in address, not a geocoded one. The
     * coordinates come from the shared mCurrentLocation.
     */
    private void clockIn(OfficeBean.Result officeBean) {
        String strInRange = "";
        if (isWithinRange) {
            strInRange = "1";
        } else {
            strInRange = "0";
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", sharedObjects.getUserInfo().getEmpl_id());
        jsonObject.addProperty("client_id", officeBean.getId());
        jsonObject.addProperty("clock_in_latitude", String.valueOf(mCurrentLocation.getLatitude()));
        jsonObject.addProperty("clock_in_longitude", String.valueOf(mCurrentLocation.getLongitude()));
        jsonObject.addProperty("clock_in_comment", "");
        jsonObject.addProperty("clock_in_address", officeBean.getClient_address());
        jsonObject.addProperty("is_mobile_off", "0");
        jsonObject.addProperty("battery_level", "");
        jsonObject.addProperty("is_internet_off", "0");   // 0 - on
        // The punch time is the device's current time in the clock-in format, not the time of the
        // location fix.
        jsonObject.addProperty("clock_in_date_time", SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_CLOCK_IN));
        jsonObject.addProperty("user_image", "");
        jsonObject.addProperty("beacon_name", "");
        jsonObject.addProperty("in_range", strInRange);
        // Both clock-in variants send punch type "aa" and is_office "1". They differ only in
        // client_id, address and in_range.
        jsonObject.addProperty("punch_type", "aa");
        jsonObject.addProperty("is_office", "1");

        Call<JsonElement> call = RestClient.get().clockIn(jsonObject);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() == 406) {
                    } else if (response.code() == 401) {
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String Status = jsonObject.getString(AppConstants.ResponseStatus.status);
                        if (Status.equals(AppConstants.ResponseStatus.status_1)) {
                        }
                    }
                    // release wake lock here
                    mAlarmReceiver.releaseWakeLock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Punch", "failure");
                // release wake lock here
                mAlarmReceiver.releaseWakeLock();
            }
        });
    }

    /**
     * clockInOutRange
     */
    private void clockInOutRange(String strAddress) {
        // Builds the same payload as clockIn, but with the geocoded address and in_range fixed at
        // "0".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", sharedObjects.getUserInfo().getEmpl_id());
        jsonObject.addProperty("client_id", "219"); // out of range
        jsonObject.addProperty("clock_in_latitude", String.valueOf(mCurrentLocation.getLatitude()));
        jsonObject.addProperty("clock_in_longitude", String.valueOf(mCurrentLocation.getLongitude()));
        jsonObject.addProperty("clock_in_comment", "");
        jsonObject.addProperty("clock_in_address", strAddress);
        jsonObject.addProperty("is_mobile_off", "0");
        jsonObject.addProperty("battery_level", "");
        jsonObject.addProperty("is_internet_off", "0");   // 0 - on
        jsonObject.addProperty("clock_in_date_time", SharedObjects.getTodaysDate(AppConstants.DATE_TIME_FORMAT_CLOCK_IN));
        jsonObject.addProperty("user_image", "");
        jsonObject.addProperty("beacon_name", "");
        jsonObject.addProperty("in_range", "0");
        jsonObject.addProperty("punch_type", "aa");
        jsonObject.addProperty("is_office", "1");

        Call<JsonElement> call = RestClient.get().clockIn(jsonObject);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() == 406) {
                    } else if (response.code() == 401) {
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String Status = jsonObject.getString(AppConstants.ResponseStatus.status);
                        if (Status.equals(AppConstants.ResponseStatus.status_1)) {
                            Log.e("Auto punch 2", " hrs success");
                        }
                    }
                    // release wake lock here
                    mAlarmReceiver.releaseWakeLock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("Auto Punch 2 hrs", "failure");
                // Any network failure releases the wake lock as well, so no path through the punch
                // request keeps it.
                mAlarmReceiver.releaseWakeLock();
            }
        });
    }

    private void requestLocationUpdates() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without fine location permission no update is requested. No fix then arrives,
                // and neither clock-in is sent.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Looper.myLooper() here is the main looper, because the runnable runs there.
                    // The location callbacks are therefore delivered on the main thread as well.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                }
            }
        });
    }

    /**
     * method to stop location update listener
     */
    private void stopLocationUpdates() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.e("stopLocationUpdates", "called");
                // Posted rather than run directly, so a stop queued before requestLocationUpdates
                // has run still finds the client and callback already created.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        });
    }

    /**
     * asynctask to reverse geocode the location into an address and punch with it
     */
    private class ReverseGeocodingTask extends AsyncTask<ReverseGeoBean, Void, ReverseGeoBean> {
        Context mContext;
        String result;
        String address = "";

        public ReverseGeocodingTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Finding address using reverse geocoding
        @Override
        protected ReverseGeoBean doInBackground(ReverseGeoBean... params) {
            try {
                // Geocoder does network or disk work, which is why it runs in doInBackground
                // instead of on the main thread.
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                Location mLocation = params[0].getLocation();
                if (mLocation != null) {
                    List<Address> addressList = null;
                    try {
                        // Asks for at most one address. An IOException leaves the list null, and
                        // the fallback message is used.
                        addressList = geocoder.getFromLocation(mLocation.getLatitude(),
                                mLocation.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        }
                        String addressLine = address.getAddressLine(0);
                        String city = address.getLocality();
                        String state = address.getAdminArea();
                        String country = address.getCountryName();
                        String postalCode = address.getPostalCode();
                        String sublocality = address.getSubLocality();
                        // A first address line longer than 20 characters is sent alone. Shorter
                        // ones get sublocality, city, state, postal code and country appended.
                        // StringBuilder writes any missing part as "null", so "12 Main St" with no
                        // sublocality becomes "12 Main St, null, …".
                        if (addressLine.length() > 20) {
                            sb.append(address.getAddressLine(0));
                        } else {
                            sb.append(addressLine).append(", ")
                                    .append(sublocality).append(", ")
                                    .append(city).append(", ").append(state).append(" ")
                                    .append(postalCode).append(", ").append(country);
                        }
                        result = sb.toString();
                    } else {
                        result = mContext.getString(R.string.unable_to_get_latlong);
                    }
                } else {
                    result = mContext.getString(R.string.unable_to_get_latlong);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When an exception is caught above, result keeps its last value (null on the first
            // run), and that is what gets sent as the address.
            return new ReverseGeoBean(result);
        }

        @Override
        protected void onPostExecute(ReverseGeoBean reverseResult) {
            super.onPostExecute(reverseResult);
            try {
                // Runs on the main thread. The address, or the fallback message, goes straight
                // into the out-of-range clock-in.
                address = reverseResult.getAddress();
                clockInOutRange(address);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * get all offices
     */
    private void getAllOffice() {
        // Reached only when no office list is cached. The results fill arrOffices for the location
        // callback to use on its next fix.
        Call<JsonElement> call = RestClient.get().getAllOffices();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.code() == 406) {
                    } else if (response.code() == 401) {
                    } else if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        String Status = jsonObject.getString(AppConstants.ResponseStatus.status);
                        if (Status.equals(AppConstants.ResponseStatus.status_1)) {
                            // success response
                            Log.e("Worker", response.body().toString());
                            OfficeBean objOfficeBean = new Gson().fromJson(response.body().toString(), OfficeBean.class);
                            // An empty or missing result leaves the earlier list unchanged, which
                            // is empty when this path was taken.
                            if (objOfficeBean.getResult() != null && objOfficeBean.getResult().size() > 0) {
                                arrOffices = new ArrayList<>();
                                arrOffices = objOfficeBean.getResult();
                                // sort the list alphabetically
                                Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                                    @Override
                                    public int compare(OfficeBean.Result obj1, OfficeBean.Result obj2) {
                                        return obj1.getClient_name().compareToIgnoreCase(obj2.getClient_name());
                                    }
                                });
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
                // The list is cleared so that the callback keeps ignoring fixes until the updates
                // are removed.
                arrOffices = new ArrayList<>();
                stopLocationUpdates();
            }
        });
    }
}
