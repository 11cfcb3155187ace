package com.velrivan.fastcheckin.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.utils.TokenStore;

import foursquareapi.FoursquareApiServer;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the Foursquare API stand-in where Constants.API_BASE_URL points, signs in, and opens
 * BrowseActivity as Android would, near the stand-in's venues.
 */
public abstract class BrowseTestSupport {

    private static FoursquareApiServer api;
    Application app;

    @BeforeClass
    public static void startApi() throws IOException {
        api = new FoursquareApiServer(URI.create(Constants.API_BASE_URL).getPort(),
                Paths.get("stubs/foursquare-api/data.tsv"));
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        TokenStore.getInstance().setToken(app, "token-" + System.nanoTime());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Each task's doInBackground runs at once, and its onPostExecute when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A fresh fix near the stand-in's venues, as a device's GPS would report it. */
    void reportLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5200);
        location.setLongitude(13.4050);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    BrowseActivity openBrowse() {
        ActivityController<BrowseActivity> controller = Robolectric.buildActivity(BrowseActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The list on the page that the pager shows. */
    static ListView shownList(BrowseActivity browse) {
        ViewPager pager = browse.findViewById(R.id.pager);
        for (Fragment fragment : browse.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("KEY") == pager.getCurrentItem()) {
                return fragment.getView().findViewById(R.id.venuesListView);
            }
        }
        throw new AssertionError("no page shown");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
