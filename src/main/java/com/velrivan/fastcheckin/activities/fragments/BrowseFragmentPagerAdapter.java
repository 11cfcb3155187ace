/*
 * Turns a map of top-level category names into pager pages: page i is the i-th entry in that map's
 * iteration order, and both the page fragment and its title look up that category's venues in the
 * second map. getItem and getPageTitle each rebuild the entry array, so the name map's iteration
 * order must stay fixed while the pager is shown, or titles and pages would no longer match.
 */
package com.velrivan.fastcheckin.activities.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.venues.Venue;
import com.velrivan.fastcheckin.venues.VenueCategory;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BrowseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = BrowseFragmentPagerAdapter.class.getSimpleName();
    private final Map<VenueCategory, List<Venue>> venuesByCategory;
    private final Map<String, VenueCategory> topLevelCategories;

    public BrowseFragmentPagerAdapter(FragmentManager fm,
                                      Map<VenueCategory, List<Venue>> venuesByCategory,
                                      Map<String, VenueCategory> topLevelCategories) {
        super(fm);
        this.venuesByCategory = venuesByCategory;
        this.topLevelCategories = topLevelCategories;
    }

    @Override
    public Parcelable saveState() {
        Log.d(TAG, "saveState is going to return null");
        // Returning null keeps no per-page fragment state for restore, so pages are rebuilt
        // through getItem instead.
        return null;
    }

    @Override
    public Fragment getItem(int i) {

        Map.Entry<String, VenueCategory>[] categories =
                topLevelCategories.entrySet().toArray(new Map.Entry[topLevelCategories.size()]);
        // The pager asks only for positions below getCount(), which is the size of this same map,
        // so the index stays in range.
        Map.Entry<String, VenueCategory> currentCategory = categories[i];
        VenueCategory venueCategory = currentCategory.getValue();

        List<Venue> filteredVenues = venuesByCategory.get(venueCategory);

        Fragment fragment = new BrowseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY", i);
        // The cast needs the list's runtime type to be serializable, such as ArrayList;
        // BrowseFragment reads it back under the same key.
        bundle.putSerializable(Constants.VENUES_FRAGMENT, (Serializable) filteredVenues);
        fragment.setArguments(bundle);

        Log.d(TAG, "getItem: i = " + i + ", VenueCategory = " + currentCategory.getValue() +
                ", filteredVenues = " + filteredVenues.size());

        return fragment;
    }

    @Override
    public int getCount() {
        return topLevelCategories.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {

        Map.Entry<String, VenueCategory>[] categories =
                topLevelCategories.entrySet().toArray(new Map.Entry[topLevelCategories.size()]);
        Map.Entry<String, VenueCategory> topLevelCategory = categories[i];
        VenueCategory venueCategory = topLevelCategory.getValue();

        List<Venue> filteredVenues = venuesByCategory.get(venueCategory);

        // Titles read like "Food (12)": the category name key followed by its venue count; a
        // category with no list entry fails on size().
        return topLevelCategory.getKey() + " (" + filteredVenues.size() + ")";
    }
}
