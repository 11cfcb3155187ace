/*
 * Shows nearby venues grouped into one swipeable tab per top-level category. Categories come from
 * preferences, or from VenueCategoriesTask when none are stored. Once they are set, the fine
 * location permission is checked or requested, and OneTimeLocationService is asked for a single
 * fix. That fix starts RetrieveVenuesTask, whose list comes back to onPostExecute(List<Venue>),
 * where the pager and the action-bar tabs are built. The two category maps are shared state that
 * this method reads, and the location request is only started after they are filled.
 */
package com.velrivan.fastcheckin.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrivan.fastcheckin.IApplication;
import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.activities.fragments.BrowseFragmentPagerAdapter;
import com.velrivan.fastcheckin.tasks.IAsyncTaskListener;
import com.velrivan.fastcheckin.tasks.RetrieveVenuesTask;
import com.velrivan.fastcheckin.tasks.VenueCategoriesTask;
import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.utils.OneTimeLocationService;
import com.velrivan.fastcheckin.utils.TokenStore;
import com.velrivan.fastcheckin.venues.Venue;
import com.velrivan.fastcheckin.venues.VenueCategoriesService;
import com.velrivan.fastcheckin.venues.VenueCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Also listens to the venue task: the two onPostExecute overloads receive its venue list or its
 * failure.
 */
public class BrowseActivity extends FragmentActivity implements ActionBar.TabListener, IAsyncTaskListener<List<Venue>> {
    // constants
    private final static String TAG = BrowseActivity.class.getSimpleName();
    // variables
    private ViewPager viewPager;
    /**
     * All known categories; passed to RetrieveVenuesTask. Null until loaded from preferences or
     * from the fetched JSON.
     */
    private Map<String, VenueCategory> venueCategories;
    /**
     * Subset chosen by filterTopLevelCategories; each entry becomes one tab.
     */
    private Map<String, VenueCategory> topLevelVenueCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_activity);

        // load categories
        venueCategories = VenueCategoriesService.getInstance().loadVenueCategoriesFromPreferences(getApplicationContext());
        // A null map means nothing was stored, so the categories are fetched first and the
        // location step waits for that task's callback.
        if (venueCategories != null) {
            topLevelVenueCategories = VenueCategoriesService.getInstance().filterTopLevelCategories(venueCategories);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                // The answer arrives in onRequestPermissionsResult under the same request code,
                // which then starts the location request.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PERMISSION_ACCESS_FINE_LOCATION);
            }
        } else {
            new VenueCategoriesTask(getApplicationContext(), new IAsyncTaskListener<JSONArray>() {
                @Override
                public void onPostExecute(JSONArray data) {
                    // Same steps as the stored path, run once the task returns the category JSON.
                    venueCategories = VenueCategoriesService.getInstance().loadVenueCategoriesFromJson(getApplicationContext(), data);
                    topLevelVenueCategories = VenueCategoriesService.getInstance().filterTopLevelCategories(venueCategories);

                    if (ContextCompat.checkSelfPermission(BrowseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        requestLocation();
                    } else {
                        ActivityCompat.requestPermissions(BrowseActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PERMISSION_ACCESS_FINE_LOCATION);
                    }
                }

                @Override
                public void onPostExecute(Exception e) {
                    // On failure only the error text is shown; no location is requested, so no
                    // tabs are built.
                    TextView browseStatus = (TextView) findViewById(R.id.browseStatus);
                    browseStatus.setText(e.getMessage());
                }
            }).execute();
        }

        // The screen view is reported at once in both paths, before categories or venues are
        // ready.
        Tracker tracker = ((IApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSION_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    TextView browseStatus = (TextView) findViewById(R.id.browseStatus);
                    browseStatus.setText(R.string.activity_browse_location_not_allowed);
                }
                return;
            }
        }
    }

    // ***** Menu Events *****
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browse_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh rebuilds the activity, which reruns onCreate: categories, permission
                // check, location and venues.
                BrowseActivity.this.recreate();
                return true;
            case R.id.action_logout:
                // The token is removed before LoginActivity opens, so LoginActivity shows its
                // connect button instead of forwarding straight back here; finish() drops this
                // screen from the back stack.
                TokenStore.getInstance().deleteToken(getApplicationContext());
                startActivity(new Intent(BrowseActivity.this, LoginActivity.class));
                finish();
                return true;
            case R.id.action_privacy_policy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy")));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // ***** Tab Events *****
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Nothing to do when a tab is unselected or reselected.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    // ***** Helper Methods *****
    private void requestLocation() {
        // Checked again because this is reached from several places and the location call needs
        // the grant; without it nothing happens and the status text stays as it was.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            OneTimeLocationService.requestSingleUpdate(this, new OneTimeLocationService.OnReceiveLocationCallback() {
                @Override
                public void onReceiveLocation(Location location) {
                    TextView browseStatus = (TextView) findViewById(R.id.browseStatus);

                    // A null location means no fix was obtained, so the venue task is never
                    // started.
                    if (location != null) {
                        Log.i(TAG, "Location received: " + location.toString());
                        browseStatus.setText(R.string.venues_in_progress);

                        // This activity is both the context and the listener, so the venue list
                        // returns to onPostExecute below.
                        new RetrieveVenuesTask(BrowseActivity.this, location, BrowseActivity.this, venueCategories).execute();
                    } else {
                        browseStatus.setText(R.string.activity_browse_location_not_detected);
                    }
                }
            });
        }
    }

    @Override
    public void onPostExecute(List<Venue> data) {
        Log.d(TAG, "onPostExecute is starting");
        // Hides the status line once venues arrive so the pager can take its place.
        findViewById(R.id.browseStatus).setVisibility(View.GONE);

        // Groups venues per top-level category. A venue joins a category when its sub-categories
        // share any element with what the category's traverse() returns, and the category named
        // Constants.CAT_ALL_NAME takes every venue. Example: sub-categories {A, B} against a
        // traversal {B, C} overlap on B, so the venue is listed there. One venue can appear in
        // several tabs.
        Map<VenueCategory, List<Venue>> venues = new HashMap<>();
        for (VenueCategory topLevelCategory : topLevelVenueCategories.values()) {
            if (venues.get(topLevelCategory) == null) {
                venues.put(topLevelCategory, new ArrayList<Venue>());
            }

            for (Venue venue : data) {
                if (Constants.CAT_ALL_NAME.equals(topLevelCategory.getName()) ||
                        !Collections.disjoint(venue.getSubCategories(), topLevelCategory.traverse())) {
                    venues.get(topLevelCategory).add(venue);
                }
            }
        }

        // Pages and their titles come from this adapter, and its count drives the tab loop below.
        final BrowseFragmentPagerAdapter browseFragmentPagerAdapter = new BrowseFragmentPagerAdapter(getSupportFragmentManager(), venues, topLevelVenueCategories);
        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        // Tab mode is set only here, after venues arrive, so the tabs appear together with the
        // data.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));

        // On swiping the viewPager make respective tab selected
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(browseFragmentPagerAdapter);
        // Together with onTabSelected this keeps the pager and the tabs in step both ways: a swipe
        // selects the tab, and a tab tap moves the pager.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // on changing the page
                // make respective tab selected
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Create a tab for each Fragment in the ViewPagerAdapter
        for (int i = 0; i < browseFragmentPagerAdapter.getCount(); i++) {
            // Tabs are added in adapter order, so tab position i matches page i, which both
            // listeners rely on.
            actionBar.addTab(
                    actionBar.newTab().setText(browseFragmentPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }
    }

    /**
     * A failed venue task shows its message in the status line, and no tabs are built.
     */
    @Override
    public void onPostExecute(Exception e) {
        TextView browseStatus = (TextView) findViewById(R.id.browseStatus);
        browseStatus.setText(e.getMessage());
    }

    /**
     * Forwards to the shared BrowseActivityActions instance. Passing this in confirmCheckInAction
     * gives the check-in code a Context that is also an Activity, which it needs.
     */
    public void startCheckInAction(View view) {
        BrowseActivityActions.getInstance().startCheckInAction(view);
    }

    public void confirmCheckInAction(View view) {
        BrowseActivityActions.getInstance().confirmCheckInAction(view, this);
    }
}
