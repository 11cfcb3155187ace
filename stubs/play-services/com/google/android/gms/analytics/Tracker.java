/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics), an analytics
 * service that is not rebuilt here: a tracker that logs, under the tag "Tracker", each hit it is
 * sent, with the screen name set last.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private static final String TAG = "Tracker";
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new TreeMap<>(hit);
        logged.put("tid", trackingId);
        if (screenName != null) {
            logged.put("cd", screenName);
        }
        Log.i(TAG, logged.toString());
    }
}
