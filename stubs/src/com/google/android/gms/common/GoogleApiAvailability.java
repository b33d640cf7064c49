// Stand-in for Google Play services (common): the services are always there, so the check reports SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    // No error code is ever reported, so none can be resolved by the user.
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    // Like the library, gives no dialog for a code the user cannot resolve.
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
