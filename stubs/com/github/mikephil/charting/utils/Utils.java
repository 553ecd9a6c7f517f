/*
 * Stand-in for MPAndroidChart (not served by the registries): only the members the app calls.
 * It draws one line per data set, scaled between the left axis bounds, with its fill and values.
 */
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
