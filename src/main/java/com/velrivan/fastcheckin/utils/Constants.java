/*
 * Shared constants for the app: display names paired with category ids for the top-level filter,
 * preference file keys and cache ages, request codes, web service endpoints and location freshness
 * limits. All fields are static finals, and API_BASE_URL is the only one computed, from a system
 * property read once when the class initializes.
 */
package com.velrivan.fastcheckin.utils;

public final class Constants {

    // Prohibit instantiation.
    private Constants() {
    }

    // Interface IDs
    public static final String VENUES_FRAGMENT = "venues";

    // Category names and IDs
    public static final String CAT_ALL_NAME         = "All";
    /**
     * Each *_NAME becomes a key of the map VenueCategoriesService.filterTopLevelCategories
     * returns, paired with the *_ID below it.
     */
    public static final String CAT_FOOD_NAME        = "Food";
    /**
     * Looked up as-is in the id-keyed map built from parsed category JSON; if the id is absent,
     * the filtered entry's value is null.
     */
    public static final String CAT_FOOD_ID          = "4d4b7105d754a06374d81259";
    public static final String CAT_NIGHTLIFE_NAME   = "Nightlife";
    public static final String CAT_NIGHTLIFE_ID     = "4d4b7105d754a06376d81259";
    public static final String CAT_OUTDOORS_NAME    = "Outdoors";
    public static final String CAT_OUTDOORS_ID      = "4d4b7105d754a06377d81259";
    public static final String CAT_SHOPS_NAME       = "Shops";
    public static final String CAT_SHOPS_ID         = "4d4b7105d754a06378d81259";

    // Preferences
    public static final String PREFS_NAME = "FastCheckInPrefsFile"; // Name of preferences file.
    /**
     * The token and both category cache keys share the one private preferences file named by
     * PREFS_NAME.
     */
    public static final String PREFS_KEY_TOKEN = "token";
    public static final String PREFS_KEY_VENUE_CATEGORIES = "venueCategories";
    /**
     * Stored as milliseconds since the epoch at the moment categories were last loaded from the
     * network.
     */
    public static final String PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP = "venueCategoriesTimestamp";
    /**
     * Compared in minutes: 7 * 24 * 60 = 10080, so a cache 10081 minutes old is discarded.
     */
    public static final int PREFS_MAX_AGE_VENUE_CATEGORIES_IN_DAYS = 7;

    // Request codes
    public static final int LOGIN_REQUEST_CODE_FSQ_CONNECT = 200;
    public static final int LOGIN_REQUEST_CODE_FSQ_TOKEN_EXCHANGE = 201;
    public static final int PERMISSION_ACCESS_FINE_LOCATION = 0;

    // Default strings
    public static final String VENUES_UNKNOWN = "Unknown";

    // Privacy policy
    public static final String PRIVACY_POLICY_URL =
            "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing";

    // Foursquare Login
    public static final String LOGIN_CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String LOGIN_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    // Foursquare API
    public static final String API_VERSION = "20150702";
    // The system property fastcheckin.api.base.url points the app at another server, such as a
    // stand-in on this machine.
    public static final String API_BASE_URL =
            System.getProperty("fastcheckin.api.base.url", "https://api.foursquare.com/v2");
    public static final String API_ENDPOINT_CHECKINS_ADD = "checkins/add";
    public static final String API_ENDPOINT_VENUES_SEARCH = "venues/search";
    public static final String API_ENDPOINT_VENUES_CATEGORIES = "venues/categories";
    public static final String INTENT_FOURSQUARE_VIEW = "https://foursquare.com/venue/";

    // Location services information
    public static final int LOCATION_MAX_AGE_CACHED_LOCATION_IN_SECONDS = 30;
}
