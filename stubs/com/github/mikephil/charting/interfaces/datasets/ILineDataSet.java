/*
 * Stand-in for MPAndroidChart (not served by the registries): only the members the app calls.
 * It draws one line per data set, scaled between the left axis bounds, with its fill and values.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
