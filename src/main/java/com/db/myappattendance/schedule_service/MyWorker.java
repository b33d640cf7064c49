/*
 * A background task that gets one device location fix and fetches the office list from the server,
 * then ends. Setting up the location request, building the callback, starting updates and removing
 * them are each posted to the main thread, while the office request runs asynchronously through
 * Retrofit. Two single-count latches hold the thread running doWork until both parts are done.
 * They are released by the location callback, by the network callbacks, or by onStopped. The fix
 * is kept in a static field, and the office list is sorted by client name.
 */
package com.db.myappattendance.schedule_service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.db.myappattendance.bean.OfficeBean;
import com.db.myappattendance.retrofit.RestClient;
import com.db.myappattendance.utils.AppConstants;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyWorker extends Worker {

    /**
     * Static and public, so the last fix found by any instance stays readable from outside the
     * worker after it ends.
     */
    public static Location mCurrentLocation;
    ArrayList<OfficeBean.Result> arrOffices = new ArrayList<>();
    public static final String TASK_DESC = "task_desc";
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 4000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 2000;

    private AlarmReceiver mAlarmReceiver;
    /**
     * Each latch starts at one, so a single countDown releases it; further countDowns on a latch
     * already at zero have no effect.
     */
    private final CountDownLatch mLocationDone = new CountDownLatch(1), mOfficesDone = new CountDownLatch(1);

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {

            // All three location steps post to the same main looper, which runs posts in order, so
            // the request and callback fields are set before the update request uses them.
            createLocationRequest();
            createLocationCallback();
            requestLocationUpdates();
            getAllOffice();
            // the work ends once the location fix and the office list are in
            mLocationDone.await();
            mOfficesDone.await();
        } catch (Exception e) {
            // Any exception, such as an interrupted wait, is only printed, and the method still
            // reports success.
            e.printStackTrace();
        }

        // Indicate whether the task finished successfully with the Result
        return Result.success();
    }

    private void createLocationRequest() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
                // Balanced power accuracy, asking for a fix every 4000 ms and accepting one as
                // often as every 2000 ms.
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
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        // A null result leaves the latch untouched and waits for the next
                        // delivery.
                        if (locationResult == null) {
                            return;
                        }
                        // Only the first non-null location is used; the break skips the rest of
                        // the batch.
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {

                                mCurrentLocation = location;

                                Log.e("Location Ser worker: ", mCurrentLocation.getLatitude() + "--" + mCurrentLocation.getLongitude());

                                // Removing the updates after the first fix means the callback
                                // normally fires with a location once per run.
                                stopLocationUpdates();

                                arrOffices.size();
                                mLocationDone.countDown();

                                break;
                            }
                        }
                    }
                };
            }
        });

    }

    private void requestLocationUpdates() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without fine location permission no updates are requested, so the location latch
                // is then released only through onStopped.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    // Looper.myLooper() is the main looper here, because this runs inside a post
                    // to it, so location results arrive on the main thread.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback, Looper.myLooper());
                }
            }
        });

    }

    @Override
    public void onStopped() {
        super.onStopped();
        // stopped before a fix came: the location updates end with the work
        stopLocationUpdates();
        // Releasing both latches lets doWork's awaits return even when no fix or response has
        // arrived.
        mLocationDone.countDown();
        mOfficesDone.countDown();
    }

    private void stopLocationUpdates() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.e("stopLocationUpdates", "called");
                // Uses the same callback instance that was registered, which is what removal
                // matches on.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        });

    }


    ////////////////////OFFICE BEAN/////////////


    private void getAllOffice() {

        // enqueue returns at once, and exactly one of the two callbacks below later counts the
        // office latch down.
        Call<JsonElement> call = RestClient.get().getAllOffices();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    // A 406 or 401 returns early and leaves the list unchanged; the finally block
                    // still releases the latch.
                    if (response.code() == 406)
                        return;

                    if (response.code() == 401) {
                        return;
                    }

                    if (response.isSuccessful()) {

                        // The body is read twice: once as a JSONObject to check the status field,
                        // then by Gson into OfficeBean.
                        JSONObject jObj = new JSONObject(response.body().toString());
                        String responseStatus = jObj.getString(AppConstants.ResponseStatus.status);

                        if (responseStatus.equals(AppConstants.ResponseStatus.status_1)) {

                            Log.e("Worker", response.body().toString());

                            OfficeBean officeBean = new Gson().fromJson(response.body().toString(), OfficeBean.class);

                            // A missing or empty result list leaves the previous list in place.
                            if (officeBean.getResult() != null && officeBean.getResult().size() > 0) {

                                arrOffices = new ArrayList<>();
                                arrOffices = officeBean.getResult();

                                // Case-insensitive order, so a client named "acme" sorts before
                                // "Beta".
                                Collections.sort(arrOffices, new Comparator<OfficeBean.Result>() {
                                    @Override
                                    public int compare(OfficeBean.Result o1, OfficeBean.Result o2) {
                                        return o1.getClient_name().compareToIgnoreCase(o2.getClient_name());
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early returns and parse errors, so doWork
                    // never waits on a response that was already handled.
                    mOfficesDone.countDown();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure leaves an empty list, and the latch is released just as it is
                // on a response.
                arrOffices = new ArrayList<>();
                mOfficesDone.countDown();
            }
        });
    }

}
