/*
 * Drives a compact home-screen weather widget for a saved location. onUpdate looks up each widget
 * id among the saved widget locations, and updateNewWidgetData redraws from the stored response
 * while its current data point is under an hour old, otherwise fetching fresh data through
 * NetworkUtil first. buildRemoteView fills widget_layout3 with place, temperature, unit, summary,
 * icon and background, and buildWidgetAndDisplay attaches a refresh button that rebroadcasts an
 * update for that widget alone and a tap that opens the launch screen. onDeleted removes each
 * widget's saved location through LocationUtil.
 */
package com.brilato.wheatherforecast.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.helper.Utils.ViewUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.act.ActLaunchScreen;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

public class Widget3 extends AppWidgetProvider {
    /**
     * One field shared by every instance of this provider. updateNewWidgetData sets it to the
     * location of the widget it handles, or to null when that widget has no saved location.
     */
    static LocModel mLocation;

    /**
     * Writes every message at error level under the tag MyAppWidget.
     */
    public static void pringLog(String s) {
        Log.e("MyAppWidget", s);
    }

    /**
     * Lets callers outside the provider refresh one widget id the same way onUpdate does.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
        updateNewWidgetData(context, appWidgetManager, appWidgetId);
    }

    /**
     * Scans the saved widget locations and keeps the first whose id matches. A missing location, a
     * missing response or a missing current data point ends the call with nothing drawn, so the
     * widget keeps its last view.
     */
    private static void updateNewWidgetData(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        ArrayList<LocModel> savedLocations = LocationUtil.getSavedWidgetLocations(context);
        mLocation = null;
        for (int i = 0; i < savedLocations.size(); i++) {
            if (savedLocations.get(i).getWidgetId() == appWidgetId) {
                mLocation = savedLocations.get(i);
                break;
            }
        }

        if (mLocation != null) {
            if (mLocation.getWeatherResponse() != null) {
                if (mLocation.getWeatherResponse().getCurrently() != null) {
                    // The code reads the data point's time as seconds and multiplies by 1,000 to
                    // get milliseconds comparable with the device clock.
                    long time_received = mLocation.getWeatherResponse().getCurrently().getTime() * 1000;
                    Calendar cal_now = Calendar.getInstance();
                    long time_now = cal_now.getTimeInMillis();
                    long diff = time_now - time_received;

                    // The conversions truncate, so a 3,599,999 ms gap is 0 hours and is drawn from
                    // cache, while 3,600,000 ms is 1 hour and triggers a fetch.
                    long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                    long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    long diffHours = TimeUnit.MILLISECONDS.toHours(diff);

                    pringLog(diffSeconds + " Seconds, " + diffMinutes + " Minutes, " +
                            diffHours + " Hours");

                    // Data younger than an hour is shown as is, otherwise it is fetched again
                    if (diffHours < 1) {
                        Log.e("APICallDiff", "Display old Data");
                        buildWidgetAndDisplay(context, appWidgetManager, appWidgetId, mLocation);
                    } else {
                        pringLog("Display new Api Data");
                        getLatestWeatherData(mLocation, context, appWidgetManager, appWidgetId);
                    }
                }
            }
        }


    }

    /**
     * The callback captures the location argument instead of reading mLocation, since a later
     * onUpdate may reassign that field before the response returns. A failed request only shows a
     * toast, leaving the widget unchanged.
     */
    private static void getLatestWeatherData(final LocModel location, final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                pringLog("Update widget Id : " + appWidgetId + " with location : " + location.getName());
                location.setWeatherResponse(weatherResponse);
                //Save widget Location
                LocationUtil.saveWidgetLocation(location, context);
                buildWidgetAndDisplay(context, appWidgetManager, appWidgetId, location);
            }

            @Override
            public void onError(RetrofitError e) {
                Toast.makeText(context, context.getString(R.string.no_forecast), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the broadcast to onUpdate or onDeleted as its action requires, so the
        // check after it only adds a debug log on deletion.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            Log.d("remove widget", "removed ");
        }
    }

    /**
     * The refresh button broadcasts an update carrying just this widget's id back to this
     * provider, which sends it through onUpdate and the one-hour check again.
     */
    private static void buildWidgetAndDisplay(Context context, AppWidgetManager appWidgetManager, int appWidgetId, LocModel location) {
        RemoteViews widgetView = buildRemoteView(context, location);
        Intent intent = new Intent(context, Widget3.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = {appWidgetId};
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // A request code equal to the widget id gives each widget its own broadcast PendingIntent;
        // sharing one would let FLAG_UPDATE_CURRENT replace the id extra for all of them.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        widgetView.setOnClickPendingIntent(R.id.ivActionRefreshButton, pendingIntent);
        widgetView.setOnClickPendingIntent(R.id.linWidget, getOpenAppPendingIntentNew(context, appWidgetId));
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * The widget id as request code gives each widget its own PendingIntent, so each one opens
     * the app on its own location.
     */
    static private PendingIntent getOpenAppPendingIntentNew(Context context, int appWidgetId) {
        Intent launchIntent = new Intent(context, ActLaunchScreen.class);
        launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getActivity(context, appWidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT /* flags */);
    }

    /**
     * Takes the response of a saved app location with the same name, ignoring case, when it is
     * newer than loc's, and saves it. loc must hold a response with a current data point.
     */
    private static RemoteViews buildRemoteView(Context context, LocModel loc) {
        // Every matching name is checked, and each one is compared against whatever loc holds by
        // then. Matches at times 150 and 120 against loc at 100 leave loc with 150.
        List<LocModel> locs = LocationUtil.getSavedLocations(context);
        for (int i = 0; i < locs.size(); i++) {
            WeatherResponse saved = locs.get(i).getWeatherResponse();
            if (locs.get(i).getName().equalsIgnoreCase(loc.getName()) && saved != null && saved.getCurrently() != null
                    && saved.getCurrently().getTime() > loc.getWeatherResponse().getCurrently().getTime()) {
                loc.setWeatherResponse(locs.get(i).getWeatherResponse());
                //Save widget Location
                LocationUtil.saveWidgetLocation(loc, context);
            }
        }

        DataPoint currentWeather = loc.getWeatherResponse().getCurrently();

        // Unset preferences read as true, meaning Celsius and a 12-hour clock.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isCelsius = sharedPreferences.getBoolean("isCelsius", true);
        boolean is12HrFormat = sharedPreferences.getBoolean("is12HrFormat", true);
        String timeZone = loc.getWeatherResponse().getTimezone();


        RemoteViews simpleWidget = new RemoteViews(context.getPackageName(), R.layout.widget_layout3);
        simpleWidget.setTextViewText(R.id.location, loc.getName());
        // The converted value gets TEMPERATURE_UNIT appended, and the tempUnit view separately
        // shows the Celsius or Fahrenheit constant chosen by the preference.
        simpleWidget.setTextViewText(R.id.temp, ViewUtil.getCelciusFerenhitPref(currentWeather.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
        simpleWidget.setTextViewText(R.id.tempUnit, isCelsius ? AppConstants.TEMPERATURE_UNIT_C : AppConstants.TEMPERATURE_UNIT_F);
        simpleWidget.setTextViewText(R.id.summary, currentWeather.getSummary());

        // Thirteen icon strings map to drawables, and some share one: wind and hail, snow and
        // sleet, fog and tornado.
        Map<String, Integer> drawableMap = new HashMap<>();
        drawableMap.put("fog", R.drawable.wi_fog);
        drawableMap.put("wind", R.drawable.wi_hazy);
        drawableMap.put("hail", R.drawable.wi_hazy);
        drawableMap.put("rain", R.drawable.wi_rain);
        drawableMap.put("snow", R.drawable.wi_snow);
        drawableMap.put("sleet", R.drawable.wi_snow);
        drawableMap.put("cloudy", R.drawable.wi_clouds);
        drawableMap.put("tornado", R.drawable.wi_fog);
        drawableMap.put("clear-day", R.drawable.wi_clear);
        drawableMap.put("clear-night", R.drawable.wi_clear_n);
        drawableMap.put("thunderstorm", R.drawable.wi_thunderstorm);
        drawableMap.put("partly-cloudy-day", R.drawable.wi_few_clouds);
        drawableMap.put("partly-cloudy-night", R.drawable.wi_few_clouds_n);
        simpleWidget.setImageViewResource(R.id.image, drawableMap.get(currentWeather.getIcon()));

        // The background lookup uses the same icon string, with a distinct drawable for each of
        // the thirteen keys.
        Map<String, Integer> drawableBGMap = new HashMap<>();
        drawableBGMap.put("fog", R.drawable.widget_bg_fog);
        drawableBGMap.put("rain", R.drawable.widget_bg_rain);
        drawableBGMap.put("snow", R.drawable.widget_bg_snow);
        drawableBGMap.put("wind", R.drawable.widget_bg_wind);
        drawableBGMap.put("hail", R.drawable.widget_bg_hail);
        drawableBGMap.put("sleet", R.drawable.widget_bg_sleet);
        drawableBGMap.put("cloudy", R.drawable.widget_bg_cloudy);
        drawableBGMap.put("tornado", R.drawable.widget_bg_tornado);
        drawableBGMap.put("clear-day", R.drawable.widget_bg_clear_day);
        drawableBGMap.put("clear-night", R.drawable.widget_bg_clear_night);
        drawableBGMap.put("thunderstorm", R.drawable.widget_bg_thunderstorm);
        drawableBGMap.put("partly-cloudy-day", R.drawable.widget_bg_partly_cloudy_day);
        drawableBGMap.put("partly-cloudy-night", R.drawable.widget_bg_partly_cloudy_night);
        simpleWidget.setImageViewResource(R.id.ivWidgetBG, drawableBGMap.get(currentWeather.getIcon()));

        return simpleWidget;
    }

    /**
     * Updates each requested id in order, each one resetting the shared mLocation.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; ++i) {
            updateNewWidgetData(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    /**
     * Removes the stored location of every deleted widget so later lookups no longer match its id.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            LocationUtil.removeWidgetLocation(context, appWidgetId);
        }
    }
}
