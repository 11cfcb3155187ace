/*
 * List adapter over a list of venues owned by the caller. Each row is inflated from
 * custom_row_view, and its name, main category and address fields are filled from the Venue at
 * that position. A VenueHolder for the row is stored as the view's tag.
 */
package com.velrivan.fastcheckin.venues;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrivan.fastcheckin.R;

import java.util.List;

public class VenuesAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list reference, so getCount and getItem reflect later changes
     * to that list.
     */
    private final List<Venue> venues;
    private final LayoutInflater mInflater;

    public VenuesAdapter(Context context, List<Venue> venues) {
        this.venues = venues;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return venues.size();
    }

    @Override
    public Object getItem(int position) {
        return venues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not venue ids, so they shift if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.custom_row_view, null);
        Venue venue = (Venue) getItem(position);
        VenueHolder holder = new VenueHolder(
                (TextView) convertView.findViewById(R.id.venueName),
                (TextView) convertView.findViewById(R.id.venueMainCategory),
                (TextView) convertView.findViewById(R.id.venueAddress),
                venue.getId()
        );
        convertView.setTag(holder);
        holder.setVenueId(venue.getId());
        holder.getTxtMainVenueCategory().setText(venue.getMainCategoryName());
        holder.getTxtVenueName().setText(venue.getName());
        // Uses Venue's own formatting, e.g. "<0.1km" for a venue closer than 100 m.
        holder.getTxtVenueAddress().setText(venue.getFormattedAddressAndDistance());
        return convertView;
    }
}
