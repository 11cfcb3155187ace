/*
 * Stand-in for the Foursquare native OAuth library (com.foursquare.android.nativeoauth): the user
 * denied this app access.
 */
package com.foursquare.android.nativeoauth;

public class FoursquareDenyException extends Exception {
}
