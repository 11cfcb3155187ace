/*
 * Lets activities fetch the shared analytics tracker from the application.
 */
package com.velrivan.fastcheckin;

import com.google.android.gms.analytics.Tracker;

public interface IApplication {
    Tracker getDefaultTracker();
}
