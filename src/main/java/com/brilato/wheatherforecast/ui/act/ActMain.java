/*
 * Shows one pager page per saved location and, when a widget opened the activity, jumps to that
 * widget's location. Once fine-location permission is held, at once or after the request is
 * granted, it reads the last passive fix, fetches its forecast and saves it as the current entry,
 * then reloads the pages. The menu opens location management, whose return reloads the pages, and
 * toggles three unit and format preferences, broadcasting refreshData after each change. It also
 * offers a toast, a current-conditions notification and a counter that shows a full-screen ad on
 * every third call under a key.
 */
package com.brilato.wheatherforecast.ui.act;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.SharedPrefHelper;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.helper.Utils.ViewUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.adpt.AdptPager;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.List;

import retrofit.RetrofitError;
import standin.FullscreenAd;

/**
 * The saved locations, a page each. A widget's EXTRA_APPWIDGET_ID opens the page of its location.
 */
public class ActMain extends AppCompatActivity {

    /**
     * The request codes only need to differ from each other, so that the result callbacks can tell
     * them apart.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 4397;
    private static final int REQUEST_MANAGE_LOCATIONS = 4399;
    /**
     * The same id creates the channel on Android O and later and is given to every notification
     * built here.
     */
    private static final String CHANNEL_ID = "weather";

    private ViewPager mPager;
    private AdptPager mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The same list object goes to the adapter, and its order decides which page indexOf picks
        // below.
        List<LocModel> locations = LocationUtil.getSavedLocations(this);
        mPager = findViewById(R.id.pager);
        mAdapter = new AdptPager(getSupportFragmentManager(), locations);
        mPager.setAdapter(mAdapter);

        // When no widget opened the activity, the default INVALID_APPWIDGET_ID is compared
        // instead.
        int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        for (LocModel widgetLocation : LocationUtil.getSavedWidgetLocations(this)) {
            if (widgetLocation.getWidgetId() == widgetId) {
                // indexOf compares by name through LocModel.equals, and the loop keeps going, so
                // the last matching widget location decides the page.
                mPager.setCurrentItem(locations.indexOf(widgetLocation));
            }
        }

        // Without the permission, the answer comes to onRequestPermissionsResult, which adds the
        // current location only when the first result is a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            addCurrentLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The length check covers an interrupted request, which returns empty arrays.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addCurrentLocation();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Keeps the device's last known location as the current entry, fetched like any other.
     */
    private void addCurrentLocation() {
        // The passive provider gives a fix already cached by other providers without starting a
        // new one; it returns null when none exists, and then nothing is added.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location == null) return;
        // The name comes from a string resource, so it is also the key by which remove and save
        // find the earlier current entry.
        final LocModel current = new LocModel(getString(R.string.current_location));
        current.setLatitude(location.getLatitude());
        current.setLongitude(location.getLongitude());
        current.setCurrent(true);
        NetworkUtil.getWeatherData(current, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                current.setWeatherResponse(weatherResponse);
                // removed first so that the entry takes the new coordinates, not only the forecast
                LocationUtil.removeLocation(current, ActMain.this);
                LocationUtil.saveLocation(current, ActMain.this);
                // Reloads from storage so the pages show what was saved, current entry included.
                reloadLocations();
            }

            @Override
            public void onError(RetrofitError error) {
                showMessage(getString(R.string.no_forecast));
            }
        });
    }

    private void reloadLocations() {
        // Swaps in a fresh read of the saved locations; notifyDataSetChanged then lets the pager
        // rebuild its pages.
        mAdapter.setLocations(LocationUtil.getSavedLocations(this));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, because locations may have been added or deleted
        // before the user went back.
        if (requestCode == REQUEST_MANAGE_LOCATIONS) {
            reloadLocations();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each toggle defaults to true, the same default that onOptionsItemSelected flips from.
        menu.findItem(R.id.action_celsius).setChecked(prefs.getBoolean("isCelsius", true));
        menu.findItem(R.id.action_kmph).setChecked(prefs.getBoolean("isKmPerHour", true));
        menu.findItem(R.id.action_12hr).setChecked(prefs.getBoolean("is12HrFormat", true));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_manage_locations) {
            startActivityForResult(new Intent(this, ActManagerLoc.class), REQUEST_MANAGE_LOCATIONS);
            return true;
        }
        // Maps the three checkable items to their preference keys; any other item gets null and
        // goes to the superclass.
        String key = id == R.id.action_celsius ? "isCelsius" : id == R.id.action_kmph ? "isKmPerHour" : id == R.id.action_12hr ? "is12HrFormat" : null;
        if (key == null) return super.onOptionsItemSelected(item);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Flips the stored value, e.g. an unset isCelsius reads as true and is saved as false;
        // commit writes at once, so the value is stored before the broadcast below goes out.
        prefs.edit().putBoolean(key, !prefs.getBoolean(key, true)).commit();
        // the open pages redraw in the new units
        sendBroadcast(new Intent("refreshData"));
        return true;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the location's current conditions: its name, the temperature in the unit chosen and
     * the summary.
     */
    public void makeNotification(LocModel location) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need the channel to exist before notify is called.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Needs a fetched forecast with current conditions already stored on the location.
        DataPoint point = location.getWeatherResponse().getCurrently();
        boolean isCelsius = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isCelsius", true);
        // Builds text such as 21°C, Clear from the converted temperature, the degree sign, the
        // unit letter and the summary.
        String text = ViewUtil.getCelciusFerenhitPref(point.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT
                + (isCelsius ? AppConstants.TEMPERATURE_UNIT_C : AppConstants.TEMPERATURE_UNIT_F) + ", " + point.getSummary();
        // The fixed id 1 makes each call replace the previous notification instead of adding
        // another; the small icon is looked up in the icon table by the forecast's icon name.
        manager.notify(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(AppConstants.WEATHER_ICONS.get(point.getIcon()))
                .setContentTitle(location.getName())
                .setContentText(text)
                .build());
    }

    /**
     * Counts the calls under the key and shows a full-screen ad on every third one.
     */
    public void displayFullscreenAds(String key) {
        // The count defaults to 0, so the first call stores 1; calls 3, 6, 9 and so on show the
        // ad.
        int count = SharedPrefHelper.getInstance().getInt(key, 0) + 1;
        SharedPrefHelper.getInstance().setInt(key, count);
        if (count % 3 == 0) {
            FullscreenAd.show(this);
        }
    }
}
