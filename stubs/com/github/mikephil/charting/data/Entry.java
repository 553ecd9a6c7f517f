/*
 * Stand-in for MPAndroidChart (not served by the registries): only the members the app calls.
 * It draws one line per data set, scaled between the left axis bounds, with its fill and values.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {

    private final float mX;
    private final float mY;

    public Entry(float x, float y, Drawable icon) {
        mX = x;
        mY = y;
        // the icon is not drawn by this stand-in
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
