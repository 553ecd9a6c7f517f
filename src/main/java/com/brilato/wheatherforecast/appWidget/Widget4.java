/*
 * Home-screen widget provider that shows current conditions and a short daily forecast for the
 * location saved against each widget id. On an update, updateNewWidgetData finds that widget's
 * saved location. It then either renders the stored Dark Sky response when that response is under
 * an hour old, or fetches a new one through NetworkUtil, saves it and then renders.
 * buildRemoteView first pulls in a newer response for the same-named location from the app's own
 * saved list, then fills the layout from the current and daily data blocks. The refresh button
 * re-sends an update broadcast for that single widget, and deleting a widget drops its saved
 * location.
 */
package com.brilato.wheatherforecast.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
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
import com.johnhiott.darkskyandroidlib.models.DataBlock;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

/**
 * Widget ids arrive through onUpdate, either from the system or from the refresh button's
 * broadcast; all helpers are static, so state between calls lives only in preferences and in
 * mLocation.
 */
public class Widget4 extends AppWidgetProvider {

    /**
     * Shared by every widget id. It holds the location matched for the widget being updated, or
     * null when that widget has no saved location.
     */
    static LocModel mLocation;

    /**
     * Writes at the error log level under a fixed tag and serves as the class's debug trace.
     */
    public static void pringLog(String message) {
        Log.e("MyAppWidget", message);
    }

    /**
     * Renders one widget id the same way onUpdate does, for callers outside this provider.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        updateNewWidgetData(context, appWidgetManager, appWidgetId);
    }

    private static void updateNewWidgetData(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        //Get Saved Location and display it on wedget
        ArrayList<LocModel> savedLocations = LocationUtil.getSavedWidgetLocations(context);
        // Cleared first because the field is shared; without this, a widget with no saved location
        // would reuse the location found for the previously updated widget.
        mLocation = null;
        // The first saved entry whose widget id matches wins; if none matches, nothing is drawn
        // and the widget keeps its current views.
        for (int i = 0; i < savedLocations.size(); i++) {
            if (savedLocations.get(i).getWidgetId() == appWidgetId) {
                mLocation = savedLocations.get(i);
                break;
            }
        }

        // Only locations that already hold a response with current conditions are handled, since
        // both the age check and the later rendering read that time.
        if (mLocation != null && mLocation.getWeatherResponse() != null && mLocation.getWeatherResponse().getCurrently() != null) {
            // The API time is in seconds since the epoch, so it is scaled to milliseconds to
            // compare with the device clock.
            long apiCallTime = mLocation.getWeatherResponse().getCurrently().getTime() * 1000L;
            long currentTime = Calendar.getInstance().getTimeInMillis();

            long diff = currentTime - apiCallTime;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            pringLog(seconds + " Seconds, " + minutes + " Minutes, " + hours + " Hours");
            // For example, a stored time of 1,000,000 s is 1,000,000,000 ms; at a clock of
            // 1,003,000,000 ms the gap is 3,000,000 ms, which is 50 minutes, so hours is 0 and the
            // cached data is shown. A clock behind the stored time gives a negative gap, which
            // also counts as fresh.
            if (hours < 1) {  // Display old data only if last time data refershed less than 1 hours
                Log.e("APICallDiff", "Display old Data");
                buildWidgetAndDisplay(context, appWidgetManager, appWidgetId, mLocation);
            } else {
                pringLog("Display new Api Data");
                // Stale data triggers a network fetch, and the widget is only redrawn once the
                // callback delivers a response.
                getLatestWeatherData(mLocation, context, appWidgetManager, appWidgetId);
            }
        }
    }

    //Get latest data from api
    private static void getLatestWeatherData(LocModel location, final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {

                pringLog("Update widget Id : " + appWidgetId + " with location : " + location.getName());

                // The new response is attached before saving, so the persisted widget entry and
                // the render below both use it.
                location.setWeatherResponse(weatherResponse);
                LocationUtil.saveWidgetLocation(location, context);
                Widget4.buildWidgetAndDisplay(context, appWidgetManager, appWidgetId, location);
            }

            @Override
            public void onError(RetrofitError error) {
                // On failure only a toast is shown, and the widget's earlier views stay on screen.
                Toast.makeText(context, context.getString(R.string.no_forecast), Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the broadcast to onUpdate or onDeleted, so it must run first;
        // the deletion branch below only logs.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            Log.d("remove widget", "removed ");
        }
    }

    //Finally build a reote view and update the widget
    private static void buildWidgetAndDisplay(Context context, AppWidgetManager appWidgetManager, int appWidgetId, LocModel location) {
        RemoteViews view = buildRemoteView(context, location);

        // Targets this provider with the standard update action and only this widget's id, so
        // tapping refresh runs onUpdate for one widget and still obeys the one-hour freshness
        // rule.
        Intent intent = new Intent(context, Widget4.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = new int[]{appWidgetId};
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);


        // Using the widget id as the request code keeps each widget's PendingIntent distinct, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        view.setOnClickPendingIntent(R.id.ivActionRefreshButton, PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping anywhere else on the widget opens the launch screen.
        view.setOnClickPendingIntent(R.id.linWidget, getOpenAppPendingIntentNew(context, appWidgetId));


// Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, view);
    }

    // Pending intent for open ActLaunchScreen if widget is clicked
    private static PendingIntent getOpenAppPendingIntentNew(Context context, int appWidgetId) {
        Intent intent = new Intent(context, ActLaunchScreen.class);

        // The widget id travels to the activity as an extra, and the id is used again as the
        // request code so widgets do not share one intent.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reads location.getWeatherResponse().getCurrently() without a null check, so callers must
     * pass a location whose response has current conditions.
     */
    private static RemoteViews buildRemoteView(Context context, LocModel location) {

        //Matching saved locations from pref if we have on device
        //This will help us to chek if newly added loc is changed and before launching
        // app via wedget icon we can update changes to wedget
        List<LocModel> savedLocations = LocationUtil.getSavedLocations(context);
        // Names match case-insensitively. A match with newer data replaces the widget's response
        // with the app's copy and re-saves it under this widget id.
        for (int i = 0; i < savedLocations.size(); i++) {
            WeatherResponse saved = savedLocations.get(i).getWeatherResponse();
            // The loop does not break. After a replacement, any later match must be newer still,
            // so the location ends up with the newest matching response.
            if (savedLocations.get(i).getName().equalsIgnoreCase(location.getName()) && saved != null && saved.getCurrently() != null
                    && saved.getCurrently().getTime() > location.getWeatherResponse().getCurrently().getTime()) {
                location.setWeatherResponse(savedLocations.get(i).getWeatherResponse());

                //SAve Latest location to pref for this widget id.
                LocationUtil.saveWidgetLocation(location, context);
            }
        }

        // Construct the RemoteViews object
        DataPoint currentData = location.getWeatherResponse().getCurrently();
        // Both display settings default to true when unset, which means Celsius and a 12-hour
        // clock.
        boolean isCelsius = PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("isCelsius", true);
        boolean is12Hrs = PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("is12HrFormat", true);

        String timeZoneId = location.getWeatherResponse().getTimezone();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout4);
        views.setTextViewText(R.id.location, location.getName());
        // Date and time are the device's current moment shown in the location's time zone, not the
        // forecast's timestamp.
        views.setTextViewText(R.id.date, ViewUtil.getLocalFormattedDayDate(Calendar.getInstance().getTimeInMillis(), timeZoneId));

        views.setTextViewText(R.id.time, ViewUtil.getFormattedTime(Calendar.getInstance().getTimeInMillis(), timeZoneId, is12Hrs));
        // The converted value gets the generic unit suffix here, while the separate tempUnit field
        // shows C or F from the same setting.
        views.setTextViewText(R.id.temp, ViewUtil.getCelciusFerenhitPref(currentData.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
        views.setTextViewText(R.id.tempUnit, isCelsius ? AppConstants.TEMPERATURE_UNIT_C : AppConstants.TEMPERATURE_UNIT_F);
        views.setTextViewText(R.id.summary, currentData.getSummary());

        // Maps the API icon names to drawables; several conditions share one image, for example
        // wind and hail both use the hazy icon.
        Map<String, Integer> assetIcon = new HashMap<>();
        assetIcon.put("fog", R.drawable.wi_fog);
        assetIcon.put("wind", R.drawable.wi_hazy);
        assetIcon.put("hail", R.drawable.wi_hazy);
        assetIcon.put("rain", R.drawable.wi_rain);
        assetIcon.put("snow", R.drawable.wi_snow);
        assetIcon.put("sleet", R.drawable.wi_snow);
        assetIcon.put("cloudy", R.drawable.wi_clouds);
        assetIcon.put("tornado", R.drawable.wi_fog);
        assetIcon.put("clear-day", R.drawable.wi_clear);
        assetIcon.put("clear-night", R.drawable.wi_clear_n);
        assetIcon.put("thunderstorm", R.drawable.wi_thunderstorm);
        assetIcon.put("partly-cloudy-day", R.drawable.wi_few_clouds);
        assetIcon.put("partly-cloudy-night", R.drawable.wi_few_clouds_n);
        // set image form drawable
        views.setImageViewResource(R.id.image, assetIcon.get(currentData.getIcon()));

        //Set background
        Map<String, Integer> assetBgIcon = new HashMap<>();
        // Backgrounds use the same keys as the icon map but give each condition its own drawable.
        assetBgIcon.put("fog", R.drawable.widget_bg_fog);
        assetBgIcon.put("rain", R.drawable.widget_bg_rain);
        assetBgIcon.put("snow", R.drawable.widget_bg_snow);
        assetBgIcon.put("wind", R.drawable.widget_bg_wind);
        assetBgIcon.put("hail", R.drawable.widget_bg_hail);
        assetBgIcon.put("sleet", R.drawable.widget_bg_sleet);
        assetBgIcon.put("cloudy", R.drawable.widget_bg_cloudy);
        assetBgIcon.put("tornado", R.drawable.widget_bg_tornado);
        assetBgIcon.put("clear-day", R.drawable.widget_bg_clear_day);
        assetBgIcon.put("clear-night", R.drawable.widget_bg_clear_night);
        assetBgIcon.put("thunderstorm", R.drawable.widget_bg_thunderstorm);
        assetBgIcon.put("partly-cloudy-day", R.drawable.widget_bg_partly_cloudy_day);
        assetBgIcon.put("partly-cloudy-night", R.drawable.widget_bg_partly_cloudy_night);

        views.setImageViewResource(R.id.ivWidgetBG, assetBgIcon.get(currentData.getIcon()));


        // Daily entry 0 supplies today's minimum and maximum, and the rest is copied into
        // remainingDays, so remainingDays index n is daily index n + 1.
        DataBlock dailyData = location.getWeatherResponse().getDaily();
        if (dailyData != null) {
            if (dailyData.getData().size() > 0) {
                List<DataPoint> remainingDays = new ArrayList<>();
                for (int i = 1; i < dailyData.getData().size(); i++) {
                    remainingDays.add(dailyData.getData().get(i));
                }

                DataPoint todayData = dailyData.getData().get(0);
                views.setTextViewText(R.id.min_temp, ViewUtil.getCelciusFerenhitPref(todayData.getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
                views.setTextViewText(R.id.max_temp, ViewUtil.getCelciusFerenhitPref(todayData.getTemperatureMax(), isCelsius) + AppConstants.TEMPERATURE_UNIT);

                // The five forecast slots read remainingDays 1 to 5, which are daily entries 2 to
                // 6, so the daily list must hold at least seven entries; each slot shows that
                // day's minimum temperature, weekday and icon.
                views.setTextViewText(R.id.tvDayTmp1, ViewUtil.getCelciusFerenhitPref(remainingDays.get(1).getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
                // Day times are in seconds and are scaled to milliseconds for the weekday lookup.
                views.setTextViewText(R.id.tvDay1, ViewUtil.getDayOfWeek(remainingDays.get(1).getTime() * 1000l));
                views.setImageViewResource(R.id.ivDay1, assetIcon.get(remainingDays.get(1).getIcon()));

                views.setTextViewText(R.id.tvDayTmp2, ViewUtil.getCelciusFerenhitPref(remainingDays.get(2).getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
                views.setTextViewText(R.id.tvDay2, ViewUtil.getDayOfWeek(remainingDays.get(2).getTime() * 1000l));
                views.setImageViewResource(R.id.ivDay2, assetIcon.get(remainingDays.get(2).getIcon()));

                views.setTextViewText(R.id.tvDayTmp3, ViewUtil.getCelciusFerenhitPref(remainingDays.get(3).getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
                views.setTextViewText(R.id.tvDay3, ViewUtil.getDayOfWeek(remainingDays.get(3).getTime() * 1000l));
                views.setImageViewResource(R.id.ivDay3, assetIcon.get(remainingDays.get(3).getIcon()));

                views.setTextViewText(R.id.tvDayTmp4, ViewUtil.getCelciusFerenhitPref(remainingDays.get(4).getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
                views.setTextViewText(R.id.tvDay4, ViewUtil.getDayOfWeek(remainingDays.get(4).getTime() * 1000l));
                views.setImageViewResource(R.id.ivDay4, assetIcon.get(remainingDays.get(4).getIcon()));

                views.setTextViewText(R.id.tvDayTmp5, ViewUtil.getCelciusFerenhitPref(remainingDays.get(5).getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
                views.setTextViewText(R.id.tvDay5, ViewUtil.getDayOfWeek(remainingDays.get(5).getTime() * 1000l));
                views.setImageViewResource(R.id.ivDay5, assetIcon.get(remainingDays.get(5).getIcon()));
            }
        }
        return views;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is handled on its own, and each id with stale data starts its own network
            // request.
            updateNewWidgetData(context, appWidgetManager, appWidgetId);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Drops the saved location stored for each removed widget id.
        for (int widgetid : appWidgetIds) {
            LocationUtil.removeWidgetLocation(context, widgetid);
        }
    }

}
