// Stand-in for Google Maps: a marker icon; nothing is drawn, so it only keeps the default marker's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
