/*
 * Base for the app's Robolectric tests. Before each test it starts the local forecast server
 * through AppStart, which also points the forecast URL setting at it, and it stops the server
 * after each test. Its helpers build a place and fetch its forecast, backdate a forecast, read its
 * time, redirect the URL to a dead port and read a view's text.
 */
package com.brilato.wheatherforecast;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.SharedPrefHelper;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import retrofit.RetrofitError;

/**
 * The app in Robolectric with the stand-in forecast server running, and places with forecasts
 * fetched from it for the tests to save and draw.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected HttpServer mServer;
    protected Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void startForecastServer() throws Exception {
        mServer = AppStart.startForecastServer();
    }

    @After
    public void stopForecastServer() {
        mServer.stop(0);
    }

    public static LocModel fetched(String name, double latitude, double longitude) throws Exception {
        final LocModel location = new LocModel(name);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The callback only stores the response, and waitUntil below runs main-thread work until
        // it arrives. onError rethrows, so a failed fetch raises the error instead of leaving the
        // response null.
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                location.setWeatherResponse(weatherResponse);
            }

            @Override
            public void onError(RetrofitError error) {
                throw error;
            }
        });
        AppStart.waitUntil(() -> location.getWeatherResponse() != null);
        return location;
    }

    /**
     * Dates the location's forecast the given seconds back.
     */
    public static LocModel aged(LocModel location, long seconds) {
        // Times are epoch seconds: with seconds at 7200, the current point reads two hours before
        // now. The field is set by reflection on the response the location already holds.
        ReflectionHelpers.setField(location.getWeatherResponse().getCurrently(), "time", System.currentTimeMillis() / 1000 - seconds);
        return location;
    }

    public static long fetchedAt(LocModel location) {
        return location.getWeatherResponse().getCurrently().getTime();
    }

    /**
     * Points the app at a closed port of this machine, as when the service is down.
     */
    public static void serviceDown() {
        // Nothing is expected to listen on port 1, so requests fail with a network error, as
        // ForecastTest checks.
        SharedPrefHelper.getInstance().setString(AppConstants.PREF_FORECAST_URL, "http://127.0.0.1:1");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
