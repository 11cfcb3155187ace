/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth), a sign-in
 * service that the registries here do not serve: only the members this app calls. The connect
 * intent is answered by the Foursquare app on the device (a VIEW of a foursquareauth:// URI), and
 * the token exchange intent by the library's token screen; each answers with an activity result
 * that carries "code" or "access_token", or "error" (and "error_description").
 */
package com.foursquare.android.nativeoauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.foursquare.android.nativeoauth.model.AccessTokenResponse;
import com.foursquare.android.nativeoauth.model.AuthCodeResponse;

public final class FoursquareOAuth {

    private static final String ACTION_TOKEN_EXCHANGE = "com.foursquare.android.nativeoauth.TOKEN_EXCHANGE";
    private static final String FOURSQUARE_PACKAGE = "com.joelapenna.foursquared";

    private FoursquareOAuth() {
    }

    /**
     * The connect intent for the Foursquare app, or a store intent for that app when nothing on
     * the device handles the connect intent.
     */
    public static Intent getConnectIntent(Context context, String clientId) {
        Uri uri = new Uri.Builder().scheme("foursquareauth").authority("authorize")
                .appendQueryParameter("client_id", clientId).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + FOURSQUARE_PACKAGE));
        }
        return intent;
    }

    public static boolean isPlayStoreIntent(Intent intent) {
        return intent.getData() != null && "market".equals(intent.getData().getScheme());
    }

    public static Intent getTokenExchangeIntent(Context context, String clientId, String clientSecret,
                                                String authCode) {
        return new Intent(ACTION_TOKEN_EXCHANGE)
                .putExtra("client_id", clientId)
                .putExtra("client_secret", clientSecret)
                .putExtra("code", authCode);
    }

    public static AuthCodeResponse getAuthCodeFromResult(int resultCode, Intent data) {
        Exception exception = exceptionFromResult(resultCode, data, "code");
        return new AuthCodeResponse(exception == null ? data.getStringExtra("code") : null, exception);
    }

    public static AccessTokenResponse getTokenFromResult(int resultCode, Intent data) {
        Exception exception = exceptionFromResult(resultCode, data, "access_token");
        return new AccessTokenResponse(exception == null ? data.getStringExtra("access_token") : null, exception);
    }

    /**
     * Null when the result carries the expected extra; otherwise the failure it stands for.
     */
    private static Exception exceptionFromResult(int resultCode, Intent data, String expectedExtra) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return new FoursquareCancelException();
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (error == null) {
            return data != null && data.getStringExtra(expectedExtra) != null ? null
                    : new FoursquareInvalidRequestException("The result holds no " + expectedExtra);
        }
        String description = data.getStringExtra("error_description");
        switch (error) {
            case "access_denied":
                return new FoursquareDenyException();
            case "unsupported_version":
                return new FoursquareUnsupportedVersionException(description);
            case "invalid_request":
                return new FoursquareInvalidRequestException(description);
            default:
                return new FoursquareOAuthException(error, description);
        }
    }
}
