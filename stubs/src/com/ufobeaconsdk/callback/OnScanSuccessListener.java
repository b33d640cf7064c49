// Stand-in for the UFO beacon SDK: told of each beacon a scan finds.
package com.ufobeaconsdk.callback;

import com.ufobeaconsdk.main.UFODevice;

public interface OnScanSuccessListener {

    void onSuccess(UFODevice device);
}
