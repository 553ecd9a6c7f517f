/*
 * Sets the toolbar from the title and subTitle extras, builds a location from the title and the
 * coordinate extras, and fetches its forecast. When the forecast arrives, its hourly data points
 * go to an AdptHourlyDetails together with the forecast's time zone and the speed-unit and
 * clock-format preferences. On failure a toast is shown and the list stays empty.
 */
package com.brilato.wheatherforecast.ui.act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.adpt.AdptHourlyDetails;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import retrofit.RetrofitError;

/**
 * The hourly forecast in detail for the location in the extras title, subTitle, lattitude and
 * longitude.
 */
public class ActMoreDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setSubtitle(getIntent().getStringExtra("subTitle"));
        setSupportActionBar(toolbar);

        // Declared final so that the callback can set its adapter once the data arrives.
        final RecyclerView rvHourlyDetails = findViewById(R.id.recHourlyDetails);
        rvHourlyDetails.setLayoutManager(new LinearLayoutManager(this));
        // Missing coordinate extras default to 0, so the fetch would then ask for latitude 0,
        // longitude 0.
        LocModel location = new LocModel(getIntent().getStringExtra("title"));
        location.setLatitude(getIntent().getDoubleExtra("lattitude", 0));
        location.setLongitude(getIntent().getDoubleExtra("longitude", 0));
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                // The preferences are read when the data arrives, defaulting to true like the menu
                // toggles in ActMain.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActMoreDetails.this);
                rvHourlyDetails.setAdapter(new AdptHourlyDetails(ActMoreDetails.this, weatherResponse.getHourly().getData(),
                        weatherResponse.getTimezone(), prefs.getBoolean("isKmPerHour", true), prefs.getBoolean("is12HrFormat", true)));
            }

            @Override
            public void onError(RetrofitError error) {
                Toast.makeText(ActMoreDetails.this, getString(R.string.no_forecast), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
