/*
 * Stand-in for the forecast models of the Dark Sky Android library (not served by the
 * registries): only the members the app calls, filled by Gson from the service's JSON.
 */
package com.johnhiott.darkskyandroidlib.models;

import java.util.List;

public class DataBlock {

    private String summary;
    private List<DataPoint> data;

    public String getSummary() {
        return summary;
    }

    public List<DataPoint> getData() {
        return data;
    }
}
