/*
 * Draws home-screen widgets that each show the weather for the location saved against their widget
 * id. For an update it looks up that saved entry. A current reading under an hour old is drawn as
 * it is; an older one is fetched again, saved and then drawn. An entry with no current data is not
 * drawn. Before drawing, a newer response saved for an app location with the same name may replace
 * the widget's own. The drawn view's refresh button sends an update broadcast for its id back to
 * this provider, and its body opens the launch screen. Deleting a widget removes its saved entry.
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
 * Implementation of App Widget functionality.
 */
public class Widget1 extends AppWidgetProvider {

    /**
     * Shared by every widget instance of this provider. The lookup in updateNewWidgetData sets it,
     * or clears it when the id has no saved entry.
     */
    static LocModel mLocation;


    public static void pringLog(String str){
        Log.e("MyAppWidget", str);
    }

    /**
     * Lets the configuration activity draw one widget right after saving its location.
     */
    static void updateAppWidget( Context context, AppWidgetManager appWidgetManager, final int appWidgetId) {
        updateNewWidgetData(context, appWidgetManager, appWidgetId);
    }


    private static void updateNewWidgetData(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
        ArrayList<LocModel> savedLocations = LocationUtil.getSavedWidgetLocations(context);

        // Reset before each lookup so that a widget with no saved entry never picks up the
        // previous widget's location.
        mLocation = null;
        for (int i = 0; i < savedLocations.size(); i++) {
            if(savedLocations.get(i).getWidgetId() == appWidgetId){
                mLocation = savedLocations.get(i);
                break;
            }
        }

        // With no saved entry, or no current block, nothing is drawn and the widget keeps whatever
        // it last showed.
        if(mLocation != null && mLocation.getWeatherResponse() != null && mLocation.getWeatherResponse().getCurrently() != null) {

            long time = mLocation.getWeatherResponse().getCurrently().getTime() * 1000L;
            long timeDiff = Calendar.getInstance().getTimeInMillis() - time;

            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
            long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
            Widget1.pringLog(""+seconds+" Seconds, " +minutes+" Minutes, " +hours+" Hours");


            // toHours truncates, so any reading less than 60 minutes old counts as fresh.
            if(hours < 1) {
                Log.e("APICallDiff", "Display old Data");
                buildWidgetAndDisplay(context, appWidgetManager, appWidgetId, mLocation);
            }else {
                pringLog("Display new Api Data");
                getLatestWeatherData(mLocation, context, appWidgetManager, appWidgetId);
            }
        }
    }

    private static void getLatestWeatherData(final LocModel location, final Context context,
                                             final AppWidgetManager appWidgetManager, final int appWidgetId) {

        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse data) {

                pringLog("Update widget Id : "+appWidgetId + " with location : "+location.getName());
                location.setWeatherResponse(data);
                // The fresh response is saved against the widget id, so an update within the next
                // hour draws it without another fetch.
                LocationUtil.saveWidgetLocation(location, context);

                buildWidgetAndDisplay(context, appWidgetManager, appWidgetId, location);
            }

            @Override
            public void onError(RetrofitError error) {
                // A failed fetch leaves the widget showing its previous view.
                Toast.makeText(context, context.getString(R.string.no_forecast), Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The delete action is only logged here; super.onReceive passes it on to onDeleted, which
        // removes the saved entry.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            Log.d("remove widget", "removed ");


        }
    }


    /**
     * Draws the given location and wires two taps: the refresh button and the widget body.
     */
    private static void buildWidgetAndDisplay(Context context, AppWidgetManager appWidgetManager, int appWidgetId, LocModel location) {
        RemoteViews views = buildRemoteView(context, location);

        Intent updateIntent = new Intent(context, Widget1.class);

        // Tapping refresh sends this provider an update for this one id, and onUpdate then runs
        // the fresh-or-fetch check.
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        // The widget id is used as the request code because intents that differ only in extras
        // match the same PendingIntent. Without it, FLAG_UPDATE_CURRENT would overwrite another
        // widget's id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.ivActionRefreshButton,pendingIntent);
        views.setOnClickPendingIntent(R.id.linWidget, getOpenAppPendingIntentNew(context, appWidgetId));
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }


    private static PendingIntent getOpenAppPendingIntentNew(Context context, int appWidgetId) {
        Intent openActIntent = new Intent(context, ActLaunchScreen.class);
        openActIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id is the request code here too, so each widget opens the launch screen with
        // its own id.
        return PendingIntent.getActivity(context, appWidgetId, openActIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }



    /**
     * Requires locModel to carry a response with a current block. A saved app location with the
     * same name, compared case-insensitively, replaces that response when its own is newer, and the
     * widget entry is saved again.
     */
    private static RemoteViews buildRemoteView(Context context, LocModel locModel) {
        List<LocModel> locModels = LocationUtil.getSavedLocations(context);

        // Each match replaces the response only if it is newer than the one held at that moment.
        // For example, with a widget time of 100 and same-name saved times of 150 and then 120,
        // the 150 response is taken and 120 is skipped, so the newest one wins.
        for (int i = 0; i < locModels.size(); i++) {
            WeatherResponse saved = locModels.get(i).getWeatherResponse();
            if(locModels.get(i).getName().equalsIgnoreCase(locModel.getName()) && saved != null && saved.getCurrently() != null
                    && saved.getCurrently().getTime() > locModel.getWeatherResponse().getCurrently().getTime()){
                locModel.setWeatherResponse(locModels.get(i).getWeatherResponse());
                LocationUtil.saveWidgetLocation(locModel, context);
            }
        }

        DataPoint currentPoint = locModel.getWeatherResponse().getCurrently();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both display choices default to true when the preference has never been written.
        boolean isCelsius = prefs.getBoolean("isCelsius", true);
        boolean is12HrFormat = prefs.getBoolean("is12HrFormat", true);

        String timeZone = locModel.getWeatherResponse().getTimezone();

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout1);

        views.setTextViewText(R.id.location, locModel.getName());

        // Date and time come from the device clock shown in the location's timezone, not from the
        // forecast time.
        views.setTextViewText(R.id.date, ViewUtil.getLocalFormattedDayDate(Calendar.getInstance().getTimeInMillis(), timeZone));
        views.setTextViewText(R.id.time, ViewUtil.getFormattedTime(Calendar.getInstance().getTimeInMillis(), timeZone, is12HrFormat));

        // The unit constant is appended to the number, and a second view shows C or F according to
        // the preference.
        views.setTextViewText(R.id.temp, ViewUtil.getCelciusFerenhitPref(currentPoint.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
        String tempUnit = isCelsius ? AppConstants.TEMPERATURE_UNIT_C : AppConstants.TEMPERATURE_UNIT_F;
        views.setTextViewText(R.id.tempUnit, tempUnit);

        views.setTextViewText(R.id.summary, currentPoint.getSummary());

        // Maps each icon name in the response to a drawable. Wind and hail share one image, as do
        // tornado and fog.
        Map<String, Integer> iconsByString = new HashMap<>();
        iconsByString.put("fog", R.drawable.wi_fog);
        iconsByString.put("wind", R.drawable.wi_hazy);
        iconsByString.put("hail", R.drawable.wi_hazy);
        iconsByString.put("rain", R.drawable.wi_rain);
        iconsByString.put("snow", R.drawable.wi_snow);
        iconsByString.put("sleet", R.drawable.wi_snow);
        iconsByString.put("cloudy", R.drawable.wi_clouds);
        iconsByString.put("tornado", R.drawable.wi_fog);
        iconsByString.put("clear-day", R.drawable.wi_clear);
        iconsByString.put("clear-night", R.drawable.wi_clear_n);
        iconsByString.put("thunderstorm", R.drawable.wi_thunderstorm);
        iconsByString.put("partly-cloudy-day", R.drawable.wi_few_clouds);
        iconsByString.put("partly-cloudy-night", R.drawable.wi_few_clouds_n);

        views.setImageViewResource(R.id.image, iconsByString.get(currentPoint.getIcon()));

        Map<String, Integer> bgIconsByString = new HashMap<>();
        bgIconsByString.put("fog", R.drawable.widget_bg_fog);
        bgIconsByString.put("rain", R.drawable.widget_bg_rain);
        bgIconsByString.put("snow", R.drawable.widget_bg_snow);
        bgIconsByString.put("wind", R.drawable.widget_bg_wind);
        bgIconsByString.put("hail", R.drawable.widget_bg_hail);
        bgIconsByString.put("sleet", R.drawable.widget_bg_sleet);
        bgIconsByString.put("cloudy", R.drawable.widget_bg_cloudy);
        bgIconsByString.put("tornado", R.drawable.widget_bg_tornado);
        bgIconsByString.put("clear-day", R.drawable.widget_bg_clear_day);
        bgIconsByString.put("clear-night", R.drawable.widget_bg_clear_night);
        bgIconsByString.put("thunderstorm", R.drawable.widget_bg_thunderstorm);
        bgIconsByString.put("partly-cloudy-day", R.drawable.widget_bg_partly_cloudy_day);
        bgIconsByString.put("partly-cloudy-night", R.drawable.widget_bg_partly_cloudy_night);

        views.setImageViewResource(R.id.ivWidgetBG, bgIconsByString.get(currentPoint.getIcon()));

        DataBlock dailyWeatherBlock = locModel.getWeatherResponse().getDaily();
        // The first daily entry is treated as today. Without a daily block the min and max views
        // keep their layout text.
        if (dailyWeatherBlock != null && dailyWeatherBlock.getData().size() > 0) {

            DataPoint todayForecst = dailyWeatherBlock.getData().get(0);
            views.setTextViewText(R.id.min_temp, ViewUtil.getCelciusFerenhitPref(todayForecst.getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
            views.setTextViewText(R.id.max_temp, ViewUtil.getCelciusFerenhitPref(todayForecst.getTemperatureMax(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
        }

        return views;
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is looked up and drawn on its own, so one widget's stale data does not affect
        // another.
        for (int i = 0; i < appWidgetIds.length; i++) {
            updateNewWidgetData(context, appWidgetManager, appWidgetIds[i]);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Drops the saved location for each removed widget id, so the activity must save a new
            // one for any widget placed later.
            LocationUtil.removeWidgetLocation(context, appWidgetId);
        }
    }


}
