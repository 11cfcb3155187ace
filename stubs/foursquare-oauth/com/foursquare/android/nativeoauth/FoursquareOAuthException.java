/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth): an OAuth
 * error that the sign-in answered with, its message and its error code.
 */
package com.foursquare.android.nativeoauth;

public class FoursquareOAuthException extends Exception {

    private final String errorCode;

    public FoursquareOAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
