// Stand-in for the UFO beacon SDK: told when a scan call fails.
package com.ufobeaconsdk.callback;

public interface OnFailureListener {

    void onFailure(int errorCode, String errorMessage);
}
