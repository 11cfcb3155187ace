/*
 * Stand-in for Google Play services location (com.google.android.gms.location). The real client
 * does its work in the Play services app of a device, which is not here; this one hands on to the
 * platform's LocationManager. Only the members this app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
