/*
 * Turns a latitude and longitude into readable text by asking the platform Geocoder for at most
 * one address and joining its lines in order. A failed lookup gives the empty string: an
 * IOException when the geocoding service can't be reached, or an IllegalArgumentException for
 * out-of-range coordinates.
 */
package com.db.myappattendance.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

// Reverse geocoding through the platform Geocoder
public class LocationAddress {

    // The address lines of the position, joined by ", "; "" when none is known
    public static String getAddress(double latitude, double longitude, Context context) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                // getMaxAddressLineIndex is -1 when the address has no lines, so the loop then
                // runs zero times and the result is "".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(address.getAddressLine(i));
                }
                return sb.toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }
}
