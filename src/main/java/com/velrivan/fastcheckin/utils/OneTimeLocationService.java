/*
 * Delivers one location fix to a callback. It first asks the fused provider for its last known
 * location and uses it if it is under 30 seconds old. Otherwise it falls back to a single
 * fine-accuracy update from the platform LocationManager. The callback runs later, once, with
 * either the cached fix or the fresh one. Only the success of the last-location task has a
 * listener, so if that task fails the callback is not invoked.
 */
package com.velrivan.fastcheckin.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class OneTimeLocationService {

    // Interface that classes can implement to observe location changes.
    public interface OnReceiveLocationCallback {
        void onReceiveLocation(Location gpsLocation);
    }

    /**
     * Gives the age in seconds from the elapsed-realtime clock, which wall-clock changes do not
     * affect; e.g. now at 50e9 ns and the fix at 20e9 ns give 30.0. Returns null for a null
     * location.
     */
    private static Double getLocationAge(Location location) {
        Double age = null;

        if (location != null) {
            double nowNano = SystemClock.elapsedRealtimeNanos();
            double locationNano = location.getElapsedRealtimeNanos();
            age = (nowNano - locationNano) / 1000000000.0;
        }
        return age;
    }

    public static void requestSingleUpdate(final Context context, final OnReceiveLocationCallback locationObserver) {

        final FusedLocationProviderClient fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(context);
        final Task<Location> lastLocation = fusedLocationProviderClient.getLastLocation();

        lastLocation.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The value 0 only gives the variable an initial assignment; the condition below
                // reads it only after the null check has failed.
                double locationAge = 0;
                if (location != null) {
                    locationAge = getLocationAge(location);
                }
                // The limit is inclusive: a fix exactly 30.0 seconds old is replaced by a fresh
                // request.
                if (location == null
                        || locationAge >= Constants.LOCATION_MAX_AGE_CACHED_LOCATION_IN_SECONDS) {

                    // Cached location is not good enough; request a single update.
                    LocationManager locationManager =
                            (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);

                    // With a null looper the update arrives on the calling thread's looper, here
                    // the thread running this success listener; only onLocationChanged forwards
                    // anything.
                    locationManager.requestSingleUpdate(criteria, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            locationObserver.onReceiveLocation(location);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, null);
                } else {
                    locationObserver.onReceiveLocation(location);
                }
            }
        });
    }
}
