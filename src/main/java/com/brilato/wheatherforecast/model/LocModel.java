/*
 * Holds one location's name, coordinates, fetched forecast, widget id and whether it is the
 * device's current location. The name is fixed at construction and the address has no setter; the
 * other fields have getters and setters. Equality and hash code use only the name, so indexOf,
 * contains or remove on a list finds an entry by its name, whatever its coordinates or forecast.
 */
package com.brilato.wheatherforecast.model;

import android.text.TextUtils;

import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

/**
 * A saved location, stored as JSON by LocationUtil. Two entries are the same location when their
 * names are equal, so a copy read back from preferences equals the one saved.
 */
public class LocModel {

    private String mName;
    private String mAddressLoc;
    private double mLatitude;
    private double mLongitude;
    private WeatherResponse mWeatherResponse;
    /**
     * The widget bound to this location; ActMain compares it with a widget's EXTRA_APPWIDGET_ID to
     * choose a page.
     */
    private int mWidgetId;
    /**
     * Marks the entry built from the device's last known location.
     */
    private boolean mIsCurrent;

    public LocModel(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getAddressLoc() {
        return mAddressLoc;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public WeatherResponse getWeatherResponse() {
        return mWeatherResponse;
    }

    public void setWeatherResponse(WeatherResponse weatherResponse) {
        mWeatherResponse = weatherResponse;
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    public boolean isCurrent() {
        return mIsCurrent;
    }

    public void setCurrent(boolean isCurrent) {
        mIsCurrent = isCurrent;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null names as equal; a subclass instance with the same name
        // also counts as equal.
        return o instanceof LocModel && TextUtils.equals(mName, ((LocModel) o).mName);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal names give equal hashes, and a null name hashes to 0.
        return mName == null ? 0 : mName.hashCode();
    }
}
