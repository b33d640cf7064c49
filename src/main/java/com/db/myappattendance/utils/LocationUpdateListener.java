package com.db.myappattendance.utils;

import android.location.Location;

// Receives the fixes of MyLocationManager
public interface LocationUpdateListener {
    void onLocationUpdateListener(Location location);
}
