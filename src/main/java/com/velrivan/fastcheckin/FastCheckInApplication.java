package com.velrivan.fastcheckin;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The Application named in the manifest; it hands out the one analytics tracker that every screen
 * shares.
 */
public class FastCheckInApplication extends Application implements IApplication {

    private Tracker tracker;

    @Override
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-FASTCHECKIN-1");
        }
        return tracker;
    }
}
