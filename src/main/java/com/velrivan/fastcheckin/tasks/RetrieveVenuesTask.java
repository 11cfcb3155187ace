/*
 * Searches venues near the given location and converts each JSON entry into a Venue, naming its
 * category from the supplied id-to-category map. doInBackground builds the search URL from the
 * shared base, sends a GET and walks the venues array; connection and parse failures are stored as
 * localized errors. onPostExecute then gives the listener either the error or the list.
 */
package com.velrivan.fastcheckin.tasks;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.utils.http.HttpRequestMethod;
import com.velrivan.fastcheckin.utils.http.HttpUtils;
import com.velrivan.fastcheckin.venues.Venue;
import com.velrivan.fastcheckin.venues.VenueCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that is responsible for calling the Foursquare API and building an ArrayList
 * of Venue objects.
 */
public class RetrieveVenuesTask extends AbstractAsyncTask<Void, Void, List<Venue>> {

    private static final String TAG = RetrieveVenuesTask.class.getSimpleName();
    private final Map<String, VenueCategory> venueCategories;

    public RetrieveVenuesTask(Context context, Location location, IAsyncTaskListener listener,
                              Map<String, VenueCategory> venueCategories) {
        super(context, location, listener);
        this.venueCategories = venueCategories;
    }

    @Override
    protected List<Venue> doInBackground(Void... params) {

        // Returned non-null from doInBackground, so onPostExecute can log its size even after a
        // failure.
        List<Venue> venues = new ArrayList<>();

        // Construct URL to search venues near current location
        StringBuilder apiUrlBuilder = buildApiUrl(Constants.API_ENDPOINT_VENUES_SEARCH)
                .append("&ll=")
                .append(location.getLatitude())
                .append(",")
                .append(location.getLongitude())
                .append("&limit=")
                .append(50);

        try {

            // The URL asks for at most 50 results around the location's latitude and longitude, so
            // this task needs a non-null location.
            String apiUrl = apiUrlBuilder.toString();

            // Use HttpUtils class to make GET call to API and read the venues from the JSON response
            JSONArray httpContent = HttpUtils.retrieveHttpContent(apiUrl, HttpRequestMethod.GET)
                    .parseJsonResponse().getJSONObject("response").getJSONArray("venues");

            for (int i = 0; i < httpContent.length(); i++) {

                JSONObject venue = httpContent.getJSONObject(i);
                JSONObject venueLocation = venue.getJSONObject("location");
                JSONArray categories = venue.getJSONArray("categories");
                List<String> venueCategoryIds = new ArrayList<>();
                // Collects the category ids in their JSON order; the first one decides the display
                // name below.
                for (int j = 0; j < categories.length(); j++) {
                    String venueCategoryId = categories.getJSONObject(j).getString("id");
                    venueCategoryIds.add(venueCategoryId);
                }

                // With ids ["a","b"] the name comes from venueCategories.get("a"); with no ids it
                // is VENUES_UNKNOWN. The first id must be in the map, since getName() is called on
                // the lookup and a NullPointerException is not caught here. Address and distance
                // become null when the location object lacks them.
                Venue currentVenue = new Venue(
                        venue.getString("id"),
                        venue.getString("name"),
                        venueCategoryIds,
                        venueCategoryIds.isEmpty() ? Constants.VENUES_UNKNOWN : venueCategories.get(venueCategoryIds.get(0)).getName(),
                        venueLocation.has("address") ? venueLocation.getString("address") : null,
                        venueLocation.has("distance") ? venueLocation.getInt("distance") : null);
                venues.add(currentVenue);
            }

        } catch (IOException e) {
            // Venues parsed before the failure stay in the list, but the listener receives only
            // this error.
            mException = new IOException(context.getResources().getString(R.string.task_venues_connection_error));
        } catch (JSONException e) {
            // Covers missing keys or wrong value types anywhere in the reply, including inside a
            // single venue.
            mException = new JSONException(context.getResources().getString(R.string.test_venues_parsing_error));
        }

        return venues;
    }

    @Override
    protected void onPostExecute(List<Venue> result) {
        Log.d(TAG, "onPostExecute is starting with " + result.size() + " venues");
        super.onPostExecute(result);
        if (mException != null) {
            listener.onPostExecute(mException);
        } else {
            listener.onPostExecute(result);
        }
    }
}
