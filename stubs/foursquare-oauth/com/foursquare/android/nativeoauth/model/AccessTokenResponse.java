/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth.model): the
 * access_token that a sign-in result carried, or the exception it stands for.
 */
package com.foursquare.android.nativeoauth.model;

public class AccessTokenResponse {

    private final String value;
    private final Exception exception;

    public AccessTokenResponse(String value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public String getAccessToken() {
        return value;
    }

    public Exception getException() {
        return exception;
    }
}
