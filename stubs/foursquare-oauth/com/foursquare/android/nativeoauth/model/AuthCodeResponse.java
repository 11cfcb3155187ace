/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth.model): the
 * code that a sign-in result carried, or the exception it stands for.
 */
package com.foursquare.android.nativeoauth.model;

public class AuthCodeResponse {

    private final String value;
    private final Exception exception;

    public AuthCodeResponse(String value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public String getCode() {
        return value;
    }

    public Exception getException() {
        return exception;
    }
}
