/*
 * Stand-in for the Google Play services place search (not served by the registries): a plain
 * form where the user types a place name and its coordinates. Only the members the app calls.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final CharSequence mName;
    private final LatLng mLatLng;

    public Place(CharSequence name, LatLng latLng) {
        mName = name;
        mLatLng = latLng;
    }

    public CharSequence getName() {
        return mName;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
