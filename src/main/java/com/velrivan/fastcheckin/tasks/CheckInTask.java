/*
 * Posts a check-in for one venue and turns the score part of the reply into readable text.
 * doInBackground builds the URL from the shared base, adds the venue, an optional comment and the
 * broadcast targets, sends a POST, and formats the total and each score line; any failure is
 * stored as one localized error. onPostExecute then passes either that error or the text to the
 * listener.
 */
package com.velrivan.fastcheckin.tasks;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.Constants;
import com.velrivan.fastcheckin.utils.http.HttpRequestMethod;
import com.velrivan.fastcheckin.utils.http.HttpUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask to execute venue check-in.
 */
public class CheckInTask extends AbstractAsyncTask<Void, Void, String> {

    private static final String TAG = CheckInTask.class.getSimpleName();
    private final String venueId;
    private final String checkInComment;
    private final boolean checkInOnFacebook;
    private final boolean checkInOnTwitter;

    public CheckInTask(Context context, Location location, IAsyncTaskListener listener,
                       String venueId, String checkInComment, boolean checkInOnFacebook,
                       boolean checkInOnTwitter) {
        super(context, location, listener);
        this.venueId = venueId;
        this.checkInComment = checkInComment;
        this.checkInOnFacebook = checkInOnFacebook;
        this.checkInOnTwitter = checkInOnTwitter;
    }

    @Override
    protected String doInBackground(Void... params) {

        StringBuilder resultBuilder = new StringBuilder();
        try {

            // Initialize API URL for POST
            StringBuilder apiUrl = buildApiUrl(Constants.API_ENDPOINT_CHECKINS_ADD);

            // Add venue ID to URL
            apiUrl.append("&venueId=").append(this.venueId);

            // Add message to URL
            if (!TextUtils.isEmpty(checkInComment)) {
                // URL encoding keeps spaces and symbols from breaking the query; "hi there"
                // becomes "hi+there".
                apiUrl.append("&shout=")
                        .append(URLEncoder.encode(this.checkInComment, "utf-8"));
            }

            // Broadcast publicly and, if requested, to Facebook and Twitter
            apiUrl.append("&broadcast=public");
            // The targets form one comma list: with both flags set the value is
            // "public,facebook,twitter", with neither just "public".
            if (checkInOnFacebook) {
                apiUrl.append(",facebook");
            }
            if (checkInOnTwitter) {
                apiUrl.append(",twitter");
            }

            // The score object sits under response.checkin.score; a missing key throws
            // JSONException and lands in the catch below.
            JSONObject postResults = HttpUtils.retrieveHttpContent(
                    apiUrl.toString(), HttpRequestMethod.POST).parseJsonResponse().getJSONObject("response")
                    .getJSONObject("checkin").getJSONObject("score");
            // With a total of 5 and one score entry "First visit" worth 5, the text becomes
            // "Score: +5 points\n\nFirst visit (+5 points)\n".
            resultBuilder.append("Score: +").append(postResults.getInt("total")).append(" points\n\n");
            JSONArray scores = postResults.getJSONArray("scores");
            for (int i = 0; i < scores.length(); i++) {
                JSONObject score = scores.getJSONObject(i);
                resultBuilder.append(score.getString("message"))
                        .append(" (+")
                        .append(score.getInt("points"))
                        .append(" points)")
                        .append("\n");
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // Every exception is reduced to the same string resource message; the original is only
            // logged.
            mException = new Exception(context.getResources().getString(R.string.task_checkin_error));
        }

        // On failure this may be empty or partial text, but onPostExecute then reports the error
        // instead.
        return resultBuilder.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mException != null) {
            listener.onPostExecute(mException);
        } else {
            listener.onPostExecute(result);
        }
    }
}
