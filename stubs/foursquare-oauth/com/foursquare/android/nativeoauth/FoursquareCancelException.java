/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth): the user
 * cancelled the sign-in.
 */
package com.foursquare.android.nativeoauth;

public class FoursquareCancelException extends Exception {
}
