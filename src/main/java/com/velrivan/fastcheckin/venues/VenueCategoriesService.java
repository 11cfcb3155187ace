/*
 * Builds and caches the venue category tree. Category JSON from the network goes through
 * loadVenueCategoriesFromJson, which flattens every category at every depth into an id-keyed map
 * and saves the raw array with a timestamp in preferences. loadVenueCategoriesFromPreferences
 * rebuilds the same map from that saved copy while it is under seven days old.
 * filterTopLevelCategories then picks the fixed display entries out of either map. Both loaders
 * return null on a JSON error, and the preferences loader also returns null when the cache is
 * missing or expired.
 */
package com.velrivan.fastcheckin.venues;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velrivan.fastcheckin.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueCategoriesService {

    private static final String TAG = VenueCategoriesService.class.getSimpleName();
    private static final VenueCategoriesService INSTANCE = new VenueCategoriesService();
    /**
     * Pairs of display name and category id, in the order the filtered map lists them after the
     * leading "All" entry.
     */
    private static final String[][] TOP_LEVEL_CATEGORIES = new String[][]{
            {Constants.CAT_FOOD_NAME,       Constants.CAT_FOOD_ID},
            {Constants.CAT_NIGHTLIFE_NAME,  Constants.CAT_NIGHTLIFE_ID},
            {Constants.CAT_SHOPS_NAME,      Constants.CAT_SHOPS_ID},
            {Constants.CAT_OUTDOORS_NAME,   Constants.CAT_OUTDOORS_ID}
    };

    // Singleton pattern.
    private VenueCategoriesService () {
    }

    public static VenueCategoriesService getInstance() {
        return INSTANCE;
    }

    public Map<String, VenueCategory> loadVenueCategoriesFromPreferences(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        String venueCategoriesJsonString = preferences
                .getString(Constants.PREFS_KEY_VENUE_CATEGORIES, null);
        // A missing timestamp defaults to 0, which makes the age huge, so the cache counts as
        // expired.
        long venueCategoriesSavedTimestamp = preferences
                .getLong(Constants.PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP, 0);
        Log.d(TAG, "Timestamp: " + venueCategoriesSavedTimestamp);
        Date now = new Date();
        // convert truncates, so an age of 10080 minutes and 59 seconds still counts as 10080 and
        // the cache is used; 10081 minutes rejects it.
        long ageInMinutes = TimeUnit.MINUTES
                .convert(now.getTime() - venueCategoriesSavedTimestamp, TimeUnit.MILLISECONDS);
        Log.d(TAG, "Elapsed minutes since timestamp: " + ageInMinutes);
        if (venueCategoriesJsonString == null ||
                ageInMinutes > Constants.PREFS_MAX_AGE_VENUE_CATEGORIES_IN_DAYS * 24 * 60) {
            return null;
        }
        Map<String, VenueCategory> venueCategoriesMap = null;
        try {
            JSONArray venueCategoriesJsonResponse = new JSONArray(venueCategoriesJsonString);
            venueCategoriesMap = new HashMap<>();
            // Passing false keeps the stored timestamp, so the cache expires seven days after the
            // last network load, however often it is restored.
            parseJsonCategories(context, venueCategoriesJsonResponse, venueCategoriesMap, false);
            Log.d(TAG, "Successfully restored " + venueCategoriesMap.size() + " venue categories");
            Log.d(TAG, "Age of timestamp was (in minutes): " + ageInMinutes);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return venueCategoriesMap;
    }

    public Map<String, VenueCategory> loadVenueCategoriesFromJson(Context context,
                                                                  JSONArray jsonCategoriesData) {
        Map<String, VenueCategory> venueCategoriesMap = null;
        try {
            // A JSONException midway returns null and drops the partly filled map; preferences
            // stay unchanged because they are written only after the whole array parses.
            venueCategoriesMap = new HashMap<>();
            parseJsonCategories(context, jsonCategoriesData, venueCategoriesMap, true);
            Log.d(TAG, "Successfully loaded " + venueCategoriesMap.size() + " venue categories");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return venueCategoriesMap;
    }

    public Map<String, VenueCategory> filterTopLevelCategories(Map<String, VenueCategory> venueCategoriesMap) {
        Log.d(TAG, "filterTopLevelCategories is called with " + venueCategoriesMap.size() + " categories");
        Map<String, VenueCategory> topLevelCategoriesMap = new LinkedHashMap<>();

        // The "All" entry uses its name as its id and has no subcategories.
        topLevelCategoriesMap.put(Constants.CAT_ALL_NAME,
                new VenueCategory(Constants.CAT_ALL_NAME, Constants.CAT_ALL_NAME));
        for (String[] topLevelCategory : TOP_LEVEL_CATEGORIES) {
            // A missing id yields a null value under that display name, so the result always has
            // five keys.
            VenueCategory venueCategory = venueCategoriesMap.get(topLevelCategory[1]);
            topLevelCategoriesMap.put(topLevelCategory[0], venueCategory);
        }

        Log.d(TAG, "filterTopLevelCategories returned " + topLevelCategoriesMap.size() + " categories");
        return topLevelCategoriesMap;
    }

    /**
     * Recursively converts a JSON category array into VenueCategory objects. It returns only this
     * level's list, which a parent uses as its subcategories, while putting categories of every
     * depth into the shared map by id. A later duplicate id replaces the earlier entry.
     */
    private List<VenueCategory> parseJsonCategories(Context context,
                                                    JSONArray jsonCategoriesData,
                                                    Map<String, VenueCategory> venueCategoriesMap,
                                                    boolean updateTimestamp)
            throws JSONException {
        List<VenueCategory> venueCategories = new ArrayList<>();
        for (int i = 0; i < jsonCategoriesData.length(); i++) {
            JSONObject jsonCategory = jsonCategoriesData.getJSONObject(i);
            VenueCategory category = new VenueCategory(jsonCategory.getString("id"),
                    jsonCategory.getString("name"));

            if (jsonCategory.has("categories")) {
                JSONArray jsonSubCategories = jsonCategory.getJSONArray("categories");
                List<VenueCategory> subCategories =
                        parseJsonCategories(context, jsonSubCategories, venueCategoriesMap, false);
                category.setSubCategories(subCategories);
            }
            venueCategories.add(category);
            venueCategoriesMap.put(category.getId(), category);
        }

        if (updateTimestamp) {
            Log.d(TAG, "Updating the venue categories timestamp");
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit();
            // jsonCategoriesData here is the outermost array, so the stored string is exactly what
            // loadVenueCategoriesFromPreferences parses back.
            editor.putString(Constants.PREFS_KEY_VENUE_CATEGORIES, jsonCategoriesData.toString());
            editor.putLong(Constants.PREFS_KEY_VENUE_CATEGORIES_TIMESTAMP, (new Date()).getTime());
            editor.apply();
        }
        return venueCategories;
    }
}
