/*
 * Process-wide singleton that keeps the login token as a string in the app's private preferences
 * file; getToken returns null when none is stored.
 */
package com.velrivan.fastcheckin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {

    private static final TokenStore INSTANCE = new TokenStore();

    // Singleton pattern.
    private TokenStore() {
    }

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    public String getToken(Context context) {
        return context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(Constants.PREFS_KEY_TOKEN, null);
    }

    public void setToken(Context context, String token) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Constants.PREFS_KEY_TOKEN, token);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getToken already sees the new value.
        editor.apply();
    }

    public void deleteToken(Context context) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(Constants.PREFS_KEY_TOKEN);
        editor.apply();
    }
}
