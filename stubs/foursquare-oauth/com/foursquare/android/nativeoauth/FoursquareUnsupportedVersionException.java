/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth): the
 * Foursquare app on the device is too old for native sign-in.
 */
package com.foursquare.android.nativeoauth;

public class FoursquareUnsupportedVersionException extends Exception {

    public FoursquareUnsupportedVersionException(String message) {
        super(message);
    }
}
