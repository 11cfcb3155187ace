/*
 * Fetches the venue category tree and hands the raw JSON array from response.categories to the
 * listener, or a localized error if the request or parsing fails. It needs no location, so the
 * base class gets null.
 */
package com.velrivan.fastcheckin.tasks;

import android.content.Context;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.utils.http.HttpRequestMethod;
import com.velrivan.fastcheckin.utils.http.HttpUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * AsyncTask that is responsible for calling the Foursquare API and returning the
 * JSON array of venue categories.
 */
public class VenueCategoriesTask extends AbstractAsyncTask<Void, Void, JSONArray> {

    public VenueCategoriesTask(Context context, IAsyncTaskListener listener) {
        super(context, null, listener);
    }

    @Override
    protected JSONArray doInBackground(Void... params) {

        StringBuilder apiUrlBuilder = buildApiUrl(Constants.API_ENDPOINT_VENUES_CATEGORIES);

        // Stays null on failure; the listener then gets the stored error instead of this value.
        JSONArray categories = null;

        try {

            String apiUrl = apiUrlBuilder.toString();

            // Use HttpUtils class to make GET call to API and read the categories from the JSON response
            categories = HttpUtils.retrieveHttpContent(apiUrl, HttpRequestMethod.GET)
                    .parseJsonResponse().getJSONObject("response")
                    .getJSONArray("categories");

        } catch (IOException e) {
            // Connection and parsing failures reuse the same string resources as the venue search
            // task.
            mException = new IOException(context.getResources().getString(R.string.task_venues_connection_error));
        } catch (JSONException e) {
            mException = new JSONException(context.getResources().getString(R.string.test_venues_parsing_error));
        }

        return categories;
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        super.onPostExecute(result);
        if (mException != null) {
            listener.onPostExecute(mException);
        } else {
            listener.onPostExecute(result);
        }
    }
}
