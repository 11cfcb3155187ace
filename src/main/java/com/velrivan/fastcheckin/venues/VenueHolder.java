/*
 * Holds the three text views of one venue row together with that row's venue id. VenuesAdapter
 * creates one per row and attaches it as the row view's tag.
 */
package com.velrivan.fastcheckin.venues;

import android.widget.TextView;

public class VenueHolder {

    private final TextView txtVenueName;
    private final TextView txtMainVenueCategory;
    private final TextView txtVenueAddress;
    /**
     * The only mutable field; setVenueId replaces it.
     */
    private String venueId;

    public VenueHolder(TextView txtVenueName, TextView txtMainVenueCategory,
                       TextView txtVenueAddress, String venueId) {
        this.txtVenueName = txtVenueName;
        this.txtMainVenueCategory = txtMainVenueCategory;
        this.txtVenueAddress = txtVenueAddress;
        this.venueId = venueId;
    }

    public TextView getTxtVenueName() {
        return txtVenueName;
    }

    public TextView getTxtMainVenueCategory() {
        return txtMainVenueCategory;
    }

    public TextView getTxtVenueAddress() {
        return txtVenueAddress;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }
}
