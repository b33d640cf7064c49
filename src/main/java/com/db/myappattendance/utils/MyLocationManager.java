/*
 * Wraps the fused location client for one Activity. startLocation registers a fresh callback that
 * stores each fix in the static mCurrentLocation and hands it to the listener, and stopLocation
 * removes that callback. The two static fields are shared by every instance, so any screen can
 * read the latest fix or whether updates are on.
 */
package com.db.myappattendance.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

// Location updates for a screen. When the location provider is off it opens the location
// settings once with request code 22; the screen's onActivityResult then calls startLocation
// again, which requests the updates whatever the user chose (fixes come once location is on).
public class MyLocationManager {

    public static final int REQUEST_CHECK_SETTINGS = 22;

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of the 10000 ms interval, so fixes may arrive as often as every 5000 ms when they are
     * available.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // True while updates are requested
    public static boolean mRequestingLocationUpdates = false;
    // The last fix received
    public static Location mCurrentLocation;

    private final Activity activity;
    private final FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Set on the first redirect to settings and never cleared in this class, so one manager opens
     * the settings screen at most once; later calls go straight to requesting updates.
     */
    private boolean settingsOpened = false;

    public MyLocationManager(Activity activity) {
        this.activity = activity;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    @SuppressLint("MissingPermission")
    public void startLocation(final LocationUpdateListener listener) {
        if (!SharedObjects.isLocationEnabled(activity) && !settingsOpened) {
            settingsOpened = true;
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
            return;
        }
        // Drops the callback of an earlier start before registering a new one, so repeated calls,
        // such as the one after the settings screen returns, don't leave two callbacks delivering
        // each fix twice.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A result can carry several fixes; each one replaces mCurrentLocation, so the
                // last of the batch is the one kept.
                for (Location location : locationResult.getLocations()) {
                    mCurrentLocation = location;
                    listener.onLocationUpdateListener(location);
                }
            }
        };
        // Results are delivered on the looper of the thread that called startLocation.
        mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
        mRequestingLocationUpdates = true;
    }

    public void stopLocation() {
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            // Nulled so a second stopLocation does nothing and the next startLocation has nothing
            // to remove.
            mLocationCallback = null;
        }
        mRequestingLocationUpdates = false;
    }
}
