package com.velrivan.fastcheckin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import com.velrivan.fastcheckin.R;
import com.velrivan.fastcheckin.utils.TokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startsFromTheManifest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin2).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("cd=LoginActivity"));

        TokenStore.getInstance().setToken(RuntimeEnvironment.getApplication(), "token");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(BrowseActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signsInThroughTheFoursquareAppAndTheTokenExchange() throws Exception {
        installFoursquareApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(login);

        IntentForResult connect = connect(login);
        assertEquals(200, connect.requestCode);
        shadow.receiveResult(connect.intent, Activity.RESULT_OK, new Intent().putExtra("code", "the-code"));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        IntentForResult exchange = shadow.getNextStartedActivityForResult();
        assertEquals(201, exchange.requestCode);
        assertEquals("the-code", exchange.intent.getStringExtra("code"));
        shadow.receiveResult(exchange.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "the-token"));

        assertEquals("the-token", TokenStore.getInstance().getToken(login));
        assertEquals(BrowseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void sendsToTheStoreWithoutTheFoursquareApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin2).performClick();

        assertEquals("Redirecting to the store", ShadowToast.getTextOfLatestToast());
        IntentForResult store = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("market", store.intent.getData().getScheme());
        assertEquals(-1, store.requestCode); // no result wanted
    }

    @Test
    public void toastsEachFailedSignIn() throws Exception {
        installFoursquareApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        shadowOf(login).receiveResult(connect(login).intent, Activity.RESULT_CANCELED, null);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        answerConnect(login, new Intent().putExtra("error", "access_denied"));
        assertEquals("Denied", ShadowToast.getTextOfLatestToast());
        answerConnect(login, new Intent().putExtra("error", "server_error")
                .putExtra("error_description", "Try later"));
        assertEquals("Try later [server_error]", ShadowToast.getTextOfLatestToast());
        answerConnect(login, new Intent().putExtra("error", "unsupported_version")
                .putExtra("error_description", "Update Foursquare"));
        assertEquals("Update Foursquare", ShadowToast.getTextOfLatestToast());

        answerConnect(login, new Intent().putExtra("code", "old-code"));
        Intent exchange = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(exchange, Activity.RESULT_OK,
                new Intent().putExtra("error", "invalid_grant").putExtra("error_description", "Code expired"));
        assertEquals("Code expired [invalid_grant]", ShadowToast.getTextOfLatestToast());
        assertNull(TokenStore.getInstance().getToken(login));
        assertFalse(login.isFinishing());
    }

    /** A Foursquare app on the device, which handles the connect intent. */
    private static void installFoursquareApp() throws PackageManager.NameNotFoundException {
        ComponentName oauthScreen =
                new ComponentName("com.joelapenna.foursquared", "com.joelapenna.foursquared.OAuthActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("foursquareauth");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(oauthScreen);
        packageManager.addIntentFilterForActivity(oauthScreen, filter);
    }

    private static IntentForResult connect(LoginActivity login) {
        login.findViewById(R.id.btnLogin2).performClick();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private static void answerConnect(LoginActivity login, Intent result) {
        shadowOf(login).receiveResult(connect(login).intent, Activity.RESULT_OK, result);
    }
}
