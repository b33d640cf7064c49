// Stand-in for the UFO beacon SDK: told when a scan call succeeds.
package com.ufobeaconsdk.callback;

public interface OnSuccessListener {

    void onSuccess(boolean success);
}
