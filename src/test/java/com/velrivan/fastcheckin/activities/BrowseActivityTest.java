package com.velrivan.fastcheckin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.utils.TokenStore;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest extends BrowseTestSupport {

    /** The tabs for the stand-in's venues near the reported location. */
    private static final String ALL_TABS = "All (8) Food (4) Nightlife (1) Shops (1) Outdoors (1)";

    @Test
    public void showsNearbyVenuesInOneTabPerCategory() {
        reportLocation();
        BrowseActivity browse = openBrowse();

        assertEquals(View.GONE, browse.findViewById(R.id.browseStatus).getVisibility());
        assertEquals(ALL_TABS, tabTitles(browse));
        assertEquals("Trattoria Roma|Italian Restaurant|Rosenthaler Str. 1 (<0.1km)\n"
                + "Corner Kiosk|Unknown|<0.1km\n"
                + "Kaffee Eck|Café|Torstr. 5 (0.3km)\n"
                + "City Museum|Museum|Am Lustgarten 1 (0.4km)\n"
                + "Monbijou Park|Park|Monbijoustr. 3 (0.6km)\n"
                + "Page Turner Books|Bookstore|1km\n"
                + "Night Owl Bar & Grill|Bar|Oranienburger Str. 20 (1.1km)\n"
                + "Far Away Diner|Restaurant|Marienplatz 8 (504.3km)\n", rows(shownList(browse)));

        // Tabs and pages in step, each page with the venues of its category.
        browse.getActionBar().getTabAt(2).select();
        idle();
        assertEquals(2, ((ViewPager) browse.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Night Owl Bar & Grill|Bar|Oranienburger Str. 20 (1.1km)\n", rows(shownList(browse)));
        ((ViewPager) browse.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals(1, browse.getActionBar().getSelectedNavigationIndex());
        assertEquals(4, shownList(browse).getAdapter().getCount());

        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("cd=BrowseActivity"));
    }

    @Test
    public void opensTheTappedVenue() {
        reportLocation();
        BrowseActivity browse = openBrowse();
        ListView list = shownList(browse);

        list.performItemClick(list.getChildAt(2), 2, 2);

        Intent intent = shadowOf(browse).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://foursquare.com/venue/v-kaffee", intent.getDataString());
    }

    @Test
    public void menuRefreshesLogsOutAndOpensThePrivacyPolicy() {
        reportLocation();
        ActivityController<BrowseActivity> controller = Robolectric.buildActivity(BrowseActivity.class).setup();
        idle();
        BrowseActivity browse = controller.get();

        assertTrue(shadowOf(browse).clickMenuItem(R.id.action_refresh));
        idle();
        assertNotEquals(browse, controller.get());
        assertEquals(ALL_TABS, tabTitles(controller.get()));

        browse = controller.get();
        shadowOf(browse).clickMenuItem(R.id.action_privacy_policy);
        Intent privacyPolicy = shadowOf(browse).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacyPolicy.getAction());
        assertEquals("https", privacyPolicy.getData().getScheme());

        shadowOf(browse).clickMenuItem(R.id.action_logout);
        assertNull(TokenStore.getInstance().getToken(browse));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(browse).getNextStartedActivity().getComponent().getClassName());
        assertTrue(browse.isFinishing());
    }

    @Test
    public void keepsCategoriesForSevenDays() {
        reportLocation();
        openBrowse();
        SharedPreferences preferences = app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        long now = preferences.getLong(Constants.PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP, 0);
        assertTrue(preferences.getString(Constants.PREFS_KEY_VENUE_CATEGORIES, "").contains("Nightlife"));

        long sixDaysAgo = now - TimeUnit.DAYS.toMillis(6);
        preferences.edit().putLong(Constants.PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP, sixDaysAgo).commit();
        assertEquals(ALL_TABS, tabTitles(openBrowse()));
        assertEquals(sixDaysAgo, preferences.getLong(Constants.PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP, 0));

        long eightDaysAgo = now - TimeUnit.DAYS.toMillis(8);
        preferences.edit().putLong(Constants.PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP, eightDaysAgo).commit();
        assertEquals(ALL_TABS, tabTitles(openBrowse()));
        assertTrue(preferences.getLong(Constants.PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP, 0) >= now);
    }

    @Test
    public void asksForTheLocationPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        reportLocation();
        BrowseActivity browse = openBrowse();
        assertEquals(0, shadowOf(browse).getLastRequestedPermission().requestCode);

        browse.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(browse.getString(R.string.activity_browse_location_not_allowed), statusText(browse));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        browse.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(ALL_TABS, tabTitles(browse));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void takesARecentFixOrWaitsForOneFreshUpdate() {
        // No fix known, and the single update comes without one.
        BrowseActivity browse = openBrowse();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).getLocationUpdateListeners().get(0).onLocationChanged((Location) null);
        assertEquals(browse.getString(R.string.activity_browse_location_not_detected), statusText(browse));

        // A fix 30 seconds old is too old: the venues wait for a fresh one.
        reportLocation();
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        browse = openBrowse();
        assertEquals("", tabTitles(browse));
        reportLocation();
        assertEquals(ALL_TABS, tabTitles(browse));
    }

    @Test
    public void showsAFailedRequest() {
        reportLocation();
        openBrowse();
        // The stand-in refuses requests without a token: first the venues (categories cached) ...
        TokenStore.getInstance().setToken(app, "");
        BrowseActivity browse = openBrowse();
        assertEquals(browse.getString(R.string.task_venues_connection_error), statusText(browse));
        assertEquals("", tabTitles(browse));

        // ... then the categories.
        app.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .remove(Constants.PREFS_KEY_VENUE_CATEGORIES).commit();
        browse = openBrowse();
        assertEquals(browse.getString(R.string.task_venues_connection_error), statusText(browse));
    }

    private static String tabTitles(BrowseActivity browse) {
        ActionBar actionBar = browse.getActionBar();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            titles.append(i > 0 ? " " : "").append(actionBar.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /** Name, main category and address of each row, as the list shows them. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.append(text(row, R.id.venueName)).append('|').append(text(row, R.id.venueMainCategory))
                    .append('|').append(text(row, R.id.venueAddress)).append('\n');
        }
        return rows.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String statusText(BrowseActivity browse) {
        return text(browse.getWindow().getDecorView(), R.id.browseStatus);
    }
}
