/*
 * Stand-in for the Google Play services place search (not served by the registries): a plain
 * form where the user types a place name and its coordinates. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
