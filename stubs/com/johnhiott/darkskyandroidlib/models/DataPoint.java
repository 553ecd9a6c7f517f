/*
 * Stand-in for the forecast models of the Dark Sky Android library (not served by the
 * registries): only the members the app calls, filled by Gson from the service's JSON. Times are
 * Unix seconds; the fields the app parses itself are kept as the strings Gson reads them as.
 */
package com.johnhiott.darkskyandroidlib.models;

public class DataPoint {

    private long time;
    private String summary;
    private String icon;
    private double temperature;
    private double apparentTemperature;
    private double temperatureMin;
    private double temperatureMax;
    private String humidity;
    private String dewPoint;
    private String pressure;
    private String visibility;
    private String windSpeed;
    private String precipIntensity;
    private String precipProbability;
    private String precipType;
    private String sunriseTime;
    private String sunsetTime;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    public String getPressure() {
        return pressure;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getPrecipIntensity() {
        return precipIntensity;
    }

    public String getPrecipProbability() {
        return precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }
}
