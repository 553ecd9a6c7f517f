/*
 * Stand-in for MPAndroidChart (not served by the registries): only the members the app calls.
 * It draws one line per data set, scaled between the left axis bounds, with its fill and values.
 */
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public void setDrawGridLines(boolean enabled) {
        // the stand-in draws no grid
    }
}
