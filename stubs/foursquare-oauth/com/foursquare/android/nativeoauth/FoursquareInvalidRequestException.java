/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth): the sign-in
 * request or its result was not valid.
 */
package com.foursquare.android.nativeoauth;

public class FoursquareInvalidRequestException extends Exception {

    public FoursquareInvalidRequestException(String message) {
        super(message);
    }
}
