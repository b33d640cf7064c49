// Stand-in for the UFO beacon SDK: a beacon found by a scan, with its Bluetooth device and approximate distance.
package com.ufobeaconsdk.main;

import android.bluetooth.BluetoothDevice;

public class UFODevice {

    private final BluetoothDevice btdevice;
    private final double distance;

    public UFODevice(BluetoothDevice btdevice, double distance) {
        this.btdevice = btdevice;
        this.distance = distance;
    }

    public BluetoothDevice getBtdevice() {
        return btdevice;
    }

    public double getDistance() {
        return distance;
    }
}
