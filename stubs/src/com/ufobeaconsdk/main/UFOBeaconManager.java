// Stand-in for the UFO beacon SDK: there is no beacon radio here, so a scan runs and reports no devices.
package com.ufobeaconsdk.main;

import android.content.Context;

import com.ufobeaconsdk.callback.OnFailureListener;
import com.ufobeaconsdk.callback.OnScanSuccessListener;
import com.ufobeaconsdk.callback.OnSuccessListener;

public class UFOBeaconManager {

    private boolean scanRunning;

    public UFOBeaconManager(Context context) {
    }

    public void startScan(OnScanSuccessListener onScanSuccessListener, OnFailureListener onFailureListener) {
        scanRunning = true;
    }

    public void stopScan(OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
        scanRunning = false;
        onSuccessListener.onSuccess(true);
    }

    public boolean isScanRunning() {
        return scanRunning;
    }
}
