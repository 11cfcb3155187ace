/*
 * Shared base for the API tasks: it holds the context, an optional location and the listener,
 * builds authorised request URLs, and keeps the error that a subclass's doInBackground records for
 * its onPostExecute to report.
 */
package com.velrivan.fastcheckin.tasks;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.utils.TokenStore;

/**
 * Abstract AsyncTask designed to fill in some of the gaps in the basic AsyncTask implementation.
 */
abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Set in doInBackground on failure; subclasses hand it to the listener in place of the result.
     */
    Exception mException = null;
    final IAsyncTaskListener listener;
    final Location location;
    Context context = null;

    AbstractAsyncTask(Context context, Location location, IAsyncTaskListener listener) {
        this.context = context;
        this.location = location;
        this.listener = listener;
    }

    StringBuilder buildApiUrl(String apiPath) {
        // Yields base/apiPath?oauth_token=token&v=version, so callers append further parameters
        // starting with "&".
        return new StringBuilder()
                .append(Constants.API_BASE_URL)
                .append("/")
                .append(apiPath)
                .append("?")
                .append("oauth_token=")
                .append(TokenStore.getInstance().getToken(context))
                .append("&v=")
                .append(Constants.API_VERSION);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clears any earlier error so each run starts without one.
        mException = null;
    }
}
