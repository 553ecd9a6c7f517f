/*
 * Stand-in for MPAndroidChart (not served by the registries): only the members the app calls.
 * It draws one line per data set, scaled between the left axis bounds, with its fill and values.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> mDataSets;

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public void notifyDataChanged() {
        // nothing is derived from the values, so there is nothing to recompute
    }

    public void clearValues() {
        for (ILineDataSet set : mDataSets) {
            ((LineDataSet) set).setValues(new ArrayList<Entry>());
        }
    }
}
