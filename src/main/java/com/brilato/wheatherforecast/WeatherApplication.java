/*
 * Keeps the application context in a static field, set in onCreate, so code without a Context of
 * its own can reach it through getContext.
 */
package com.brilato.wheatherforecast;

import android.app.Application;
import android.content.Context;

public class WeatherApplication extends Application {

    private static Context mContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
