/*
 * Holds the shared constants: the degree sign and unit letters that callers join to a number, the
 * forecast endpoint with its preference key and request key, and the table from forecast icon
 * names to drawables, which is filled once when the class loads.
 */
package com.brilato.wheatherforecast.helper;

import com.brilato.wheatherforecast.R;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {

    public static final String TEMPERATURE_UNIT = "\u00B0";
    public static final String TEMPERATURE_UNIT_C = "C";
    public static final String TEMPERATURE_UNIT_F = "F";

    /**
     * The forecast service. A run points it elsewhere by storing another address under
     * PREF_FORECAST_URL in SharedPrefHelper.
     */
    public static final String FORECAST_URL = "https://api.darksky.net";
    /**
     * NetworkUtil.getWeatherData reads this key with FORECAST_URL as the default, so the built-in
     * endpoint is used while the key is absent.
     */
    public static final String PREF_FORECAST_URL = "forecastUrl";
    /**
     * Sent as the key path segment of every forecast request.
     */
    public static final String FORECAST_KEY = "YOUR_DARKSKY_API_KEY";

    /**
     * The forecast's icon names and their drawables, for the adapters and the notification.
     */
    public static final Map<String, Integer> WEATHER_ICONS = new HashMap<>();

    static {
        // Several icon names share a drawable, e.g. wind and hail, or fog and tornado; an icon
        // name missing from the table makes get return null.
        WEATHER_ICONS.put("fog", R.drawable.wi_fog);
        WEATHER_ICONS.put("wind", R.drawable.wi_hazy);
        WEATHER_ICONS.put("hail", R.drawable.wi_hazy);
        WEATHER_ICONS.put("rain", R.drawable.wi_rain);
        WEATHER_ICONS.put("snow", R.drawable.wi_snow);
        WEATHER_ICONS.put("sleet", R.drawable.wi_snow);
        WEATHER_ICONS.put("cloudy", R.drawable.wi_clouds);
        WEATHER_ICONS.put("tornado", R.drawable.wi_fog);
        WEATHER_ICONS.put("clear-day", R.drawable.wi_clear);
        WEATHER_ICONS.put("clear-night", R.drawable.wi_clear_n);
        WEATHER_ICONS.put("thunderstorm", R.drawable.wi_thunderstorm);
        WEATHER_ICONS.put("partly-cloudy-day", R.drawable.wi_few_clouds);
        WEATHER_ICONS.put("partly-cloudy-night", R.drawable.wi_few_clouds_n);
    }
}
