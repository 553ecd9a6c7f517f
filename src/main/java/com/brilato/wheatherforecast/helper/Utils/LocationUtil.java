/*
 * Persists two JSON-encoded lists of LocModel in the default SharedPreferences and computes an
 * image height from the screen size. Each write method first reads the whole list through its
 * matching getter, edits it in memory, then serializes the full list back with Gson and commits
 * it. The getters are therefore the only parsing path, and they turn a missing or unparsable value
 * into an empty list. Saved locations are matched by equals and then by case-insensitive name,
 * while widget locations are matched by widget id.
 */
package com.brilato.wheatherforecast.helper.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.brilato.wheatherforecast.model.LocModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps two separate JSON lists of LocModel in the default SharedPreferences: saved locations
 * under SAVED_LOCATIONS and per-widget locations under SAVED_WIDGET_LOCATIONS.
 */
public class LocationUtil {
    /**
     * Preference keys for the two lists; renaming either leaves earlier data stored under the old
     * key unread.
     */
    private static final String SAVED_WIDGET_LOCATIONS = "savedWidgetLocations";
    public static final String SAVED_LOCATIONS = "savedLocations";


    //get image max height
    public static int getImageViewerImageHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int deviceHeight = metrics.heightPixels;
        // Takes 30% of the default display's pixel height and floors it; e.g. 2000 px gives 600.
        double actualdeviceSize = deviceHeight * 0.3;
        return (int) Math.floor(actualdeviceSize);
    }

    /**
     * get saved location list
     */
    public static ArrayList<LocModel> getSavedLocations(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the full generic type, so Gson builds LocModel
        // objects instead of generic maps.
        Type type = new TypeToken<ArrayList<LocModel>>() {
        }.getType();

        ArrayList<LocModel> location = new ArrayList<>();

        try {
            // The default passed to getString is the JSON of an empty list ("[]"), so a missing
            // key parses to an empty list rather than failing.
            location = gson.fromJson(
                    sharedPreferences.getString(
                            SAVED_LOCATIONS, gson.toJson(location, type)), type);
        } catch (Exception e) {
            // Any parse failure falls back to an empty list, so the next save overwrites the
            // stored value with a fresh list.
            location = new ArrayList<>();
        }
        return location;
    }

    /**
     * save the location
     */
    public static final void saveLocation(LocModel locModel, Context context) {

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LocModel>>() {
        }.getType();
        ArrayList<LocModel> locations = getSavedLocations(context);

        /**
         * update in arraylist
         */
        if (locations.contains(locModel)) {
            // Presence is decided by LocModel.equals, but the entry changed is the first whose
            // name matches ignoring case. Only its weather response is replaced; its other stored
            // fields stay as they were. If no name matches, nothing is changed.
            for (LocModel locationTmp : locations) {
                if (locationTmp.getName() != null && locModel.getName() != null && locationTmp.getName().equalsIgnoreCase(locModel.getName())) {
                    locationTmp.setWeatherResponse(locModel.getWeatherResponse());
                    break;
                }
            }
        } else {
            // New entries are appended, so the stored list keeps insertion order.
            locations.add(locModel);
        }

        /**
         * save in shared pref.
         */
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAVED_LOCATIONS, gson.toJson(locations, type));
        // commit writes synchronously, so a getSavedLocations call made after this returns sees
        // the new list.
        editor.commit();

    }



    /**
     * remove the saved location
     */
    public static final void removeLocation(LocModel locModel, Context context) {

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LocModel>>() {
        }.getType();
        ArrayList<LocModel> locations = getSavedLocations(context);
        // Removes only the first entry equal to locModel; if none is equal, the unchanged list is
        // written back.
        locations.remove(locModel);


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAVED_LOCATIONS, gson.toJson(locations, type));
        editor.commit();
    }



    /**
     * get saved location list for widget
     */
    public static ArrayList<LocModel> getSavedWidgetLocations(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LocModel>>() {
        }.getType();
        ArrayList<LocModel> location = new ArrayList<>();
        try {
            // Same empty-list default and fallback as getSavedLocations, but read from the widget
            // key, so the two lists never mix.
            location = gson.fromJson(
                    sharedPreferences.getString(
                            SAVED_WIDGET_LOCATIONS, gson.toJson(location, type)), type);
        } catch (Exception e) {
            location = new ArrayList<>();
        }

        return location;
    }



    /**
     * This will save widget location
     */
    public static final void saveWidgetLocation(LocModel locModel, Context context) {

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LocModel>>() {
        }.getType();
        ArrayList<LocModel> locations = getSavedWidgetLocations(context);

        /**
         * update in arraylist
         */

        boolean isLocationPresent = false;

        for (int i = 0; i < locations.size(); i++) {
            // The match is by widget id. The whole stored entry is replaced by locModel and keeps
            // its position in the list.
            if (locations.get(i).getWidgetId() == locModel.getWidgetId()) {
                isLocationPresent = true;
                locations.set(i, locModel);
                break;
            }
        }
        if (!isLocationPresent) {
            locations.add(locModel);
        }

        /**
         * save in shared pref.
         */
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAVED_WIDGET_LOCATIONS, gson.toJson(locations, type));
        editor.commit();

    }


    /**
     * remove the saved location of the given widget
     */
    public static final void removeWidgetLocation(Context context, int widgetId) {

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<LocModel>>() {
        }.getType();
        ArrayList<LocModel> locations = getSavedWidgetLocations(context);
        // Drops entries carrying widgetId, then rewrites the list. An id that isn't stored leaves
        // the saved contents unchanged.
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getWidgetId() == widgetId) {
                locations.remove(i);
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAVED_WIDGET_LOCATIONS, gson.toJson(locations, type));
        editor.commit();

    }



}
