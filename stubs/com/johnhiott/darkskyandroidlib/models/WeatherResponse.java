/*
 * Stand-in for the forecast models of the Dark Sky Android library (not served by the
 * registries): only the members the app calls, filled by Gson from the service's JSON.
 */
package com.johnhiott.darkskyandroidlib.models;

public class WeatherResponse {

    private String timezone;
    private DataPoint currently;
    private DataBlock hourly;
    private DataBlock daily;

    public String getTimezone() {
        return timezone;
    }

    public DataPoint getCurrently() {
        return currently;
    }

    public DataBlock getHourly() {
        return hourly;
    }

    public DataBlock getDaily() {
        return daily;
    }
}
