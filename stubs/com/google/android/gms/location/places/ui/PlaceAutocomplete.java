/*
 * Stand-in for the Google Play services place search (not served by the registries): a plain
 * form where the user types a place name and its coordinates. Only the members the app calls.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static class IntentBuilder {

        public IntentBuilder(int mode) {
            // the stand-in has one mode: its full-screen form
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceSearchActivity.class);
        }
    }

    /**
     * The result the search answers with when a place is chosen.
     */
    public static Intent answer(String name, double latitude, double longitude) {
        return new Intent().putExtra("name", name).putExtra("latitude", latitude).putExtra("longitude", longitude);
    }

    /**
     * The chosen place, or null when the search answered without one.
     */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("name"))) return null;
        return new Place(intent.getStringExtra("name"),
                new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0)));
    }

    public static void getStatus(Context context, Intent intent) {
        // the stand-in's form never answers with an error
    }
}
