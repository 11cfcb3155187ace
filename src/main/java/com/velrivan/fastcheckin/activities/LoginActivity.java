/*
 * Runs the Foursquare native OAuth flow in two steps. The connect button launches the auth-code
 * intent, and onActivityResult routes that result to onCompleteConnect. That handler starts the
 * token-exchange intent, whose result reaches onCompleteTokenExchange. A received token is saved
 * in TokenStore, and ensureUi then moves on to BrowseActivity. ensureUi also runs at creation, so
 * a stored token skips the login screen. Errors at either step are shown as toasts.
 */
package com.velrivan.fastcheckin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.foursquare.android.nativeoauth.FoursquareCancelException;
import com.foursquare.android.nativeoauth.FoursquareDenyException;
import com.foursquare.android.nativeoauth.FoursquareInvalidRequestException;
import com.foursquare.android.nativeoauth.FoursquareOAuth;
import com.foursquare.android.nativeoauth.FoursquareOAuthException;
import com.foursquare.android.nativeoauth.FoursquareUnsupportedVersionException;
import com.foursquare.android.nativeoauth.model.AccessTokenResponse;
import com.foursquare.android.nativeoauth.model.AuthCodeResponse;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velrivan.fastcheckin.IApplication;
import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.AndroidUtils;
import com.velrivan.fastcheckin.utils.TokenStore;

public class LoginActivity extends Activity {

    // constants
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Each request code ties a started intent to its handler in onActivityResult, so the two must
     * differ.
     */
    private static final int REQUEST_CODE_FSQ_CONNECT = 200;
    private static final int REQUEST_CODE_FSQ_TOKEN_EXCHANGE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Runs before the tracking lines, so a logged-in user is forwarded at once; the screen
        // view is still sent because finish() does not stop this method.
        ensureUi();

        Tracker tracker = ((IApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes this class did not start go to the default handling.
        switch (requestCode) {
            case REQUEST_CODE_FSQ_CONNECT:
                onCompleteConnect(resultCode, data);
                break;

            case REQUEST_CODE_FSQ_TOKEN_EXCHANGE:
                onCompleteTokenExchange(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    ///// events /////
    private void onCompleteTokenExchange(int resultCode, Intent data) {
        // A null exception on the response means a token was returned.
        AccessTokenResponse tokenResponse = FoursquareOAuth.getTokenFromResult(resultCode, data);
        Exception exception = tokenResponse.getException();

        if (exception == null) {
            String accessToken = tokenResponse.getAccessToken();
            Log.d(TAG, "Access token received");

            // Success.
            TokenStore.getInstance().setToken(getApplicationContext(), accessToken);
            // Reuses ensureUi to move on now that a non-empty token is stored.
            ensureUi();
        } else {
            // OAuth errors show the message followed by the error code in brackets, as "message
            // [code]"; any other exception goes through toastError.
            if (exception instanceof FoursquareOAuthException) {
                String errorMessage = exception.getMessage();
                String errorCode = ((FoursquareOAuthException) exception).getErrorCode();
                AndroidUtils.toastMessage(this, errorMessage + " [" + errorCode + "]");
            } else {
                AndroidUtils.toastError(this, exception);
            }
        }
    }

    private void onCompleteConnect(int resultCode, Intent data) {
        // The auth code is only an intermediate value and is exchanged for a token right away.
        AuthCodeResponse codeResponse = FoursquareOAuth.getAuthCodeFromResult(resultCode, data);
        Exception exception = codeResponse.getException();

        if (exception == null) {
            String code = codeResponse.getCode();
            AndroidUtils.toastMessage(this, "Success");
            performTokenExchange(code);
        } else {
            if (exception instanceof FoursquareCancelException) {
                // Cancel
                AndroidUtils.toastMessage(this, "Canceled");
            } else if (exception instanceof FoursquareDenyException) {
                // Deny
                AndroidUtils.toastMessage(this, "Denied");
            } else if (exception instanceof FoursquareOAuthException) {
                // OAuth error
                String errorMessage = exception.getMessage();
                String errorCode = ((FoursquareOAuthException) exception).getErrorCode();
                AndroidUtils.toastMessage(this, errorMessage + " [" + errorCode + "]");
            } else if (exception instanceof FoursquareUnsupportedVersionException) {
                // Unsupported Foursquare app version on the device
                AndroidUtils.toastError(this, exception);
            } else if (exception instanceof FoursquareInvalidRequestException) {
                // Invalid request
                AndroidUtils.toastError(this, exception);
            } else {
                AndroidUtils.toastError(this, exception);
            }
        }
    }

    ///// helpers /////
    private void ensureUi() {
        // A non-empty stored token counts as logged in; a null or empty one leaves the connect
        // button active.
        if (!TextUtils.isEmpty(TokenStore.getInstance().getToken(getApplicationContext()))) {

            startActivity(new Intent(LoginActivity.this, BrowseActivity.class));
            finish(); // don't want to come back after the user resumes otherwise
        } else {

            Button connectButton = (Button) findViewById(R.id.btnLogin2);
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = FoursquareOAuth.getConnectIntent(LoginActivity.this, "YOUR_FOURSQUARE_CLIENT_ID");

                    // If the device does not have the Foursquare app installed, we'd
                    // get an intent back that would open the Play Store for download.
                    // Otherwise we start the auth flow.
                    if (FoursquareOAuth.isPlayStoreIntent(intent)) {
                        AndroidUtils.toastMessage(LoginActivity.this, "Redirecting to the store");
                        // Started without a request code, so no result comes back from the store
                        // to onActivityResult.
                        LoginActivity.this.startActivity(intent);
                    } else {
                        LoginActivity.this.startActivityForResult(intent, REQUEST_CODE_FSQ_CONNECT);
                    }
                }
            });
        }
    }

    private void performTokenExchange(String code) {
        // The result returns under REQUEST_CODE_FSQ_TOKEN_EXCHANGE and is handled by
        // onCompleteTokenExchange.
        Intent intent = FoursquareOAuth.getTokenExchangeIntent(this, "YOUR_FOURSQUARE_CLIENT_ID", "YOUR_FOURSQUARE_CLIENT_SECRET", code);
        startActivityForResult(intent, REQUEST_CODE_FSQ_TOKEN_EXCHANGE);
    }
}
