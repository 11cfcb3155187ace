/*
 * Displays one page of venues: the list passed in through the fragment arguments is bound to a
 * list view through a venue adapter, and tapping a row opens a view intent for that venue's id.
 * The arguments must be set before the view is created, as the pager adapter does when it builds
 * each page.
 */
package com.velrivan.fastcheckin.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.venues.Venue;
import com.velrivan.fastcheckin.venues.VenuesAdapter;

import java.util.List;

/**
 * Shows a list of venues filtered by the provided venue category.
 */
public class BrowseFragment extends Fragment {

    private static final String TAG = BrowseFragment.class.getSimpleName();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; the fragment holds nothing else to release.
        Log.d(TAG, "onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = li.inflate(R.layout.browse_fragment, vg, false);

        // Get venues from the fragment arguments
        @SuppressWarnings("unchecked")
        List<Venue> venues = (List<Venue>)getArguments().getSerializable(Constants.VENUES_FRAGMENT);

        // Show list view
        final ListView venuesListView = (ListView) view.findViewById(R.id.venuesListView);
        final VenuesAdapter venuesAdapter = new VenuesAdapter(getActivity(), venues);
        venuesListView.setAdapter(venuesAdapter);
        venuesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Launch activity to view venue in Foursquare app, website
                Venue venue = (Venue) venuesListView.getItemAtPosition(position);
                // The URI is the constant prefix followed by the venue id, and the system chooses
                // which installed app handles the view action; if none can, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.INTENT_FOURSQUARE_VIEW + venue.getId()));
                startActivity(intent);
            }
        });

        // venues.size() needs the argument list to be non-null, which holds when the pager adapter
        // found a list for the category.
        Log.d(TAG, "onCreateView: created view = " + view + ", listView = " + venuesListView + ", venues = " + venues.size());

        return view;
    }
}
