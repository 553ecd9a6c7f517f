/*
 * Lets the user pick the location shown by a newly placed home-screen weather widget, either from
 * the saved locations or from a city picked in the Places autocomplete screen once fine-location
 * permission is granted. The activity first marks its result as canceled. It then reads the widget
 * id from the launching intent and closes at once if the id is missing. A chosen location's
 * forecast is either reused or fetched again. The location is then tagged with the widget id and
 * saved, the widget is drawn by its provider, and the activity returns RESULT_OK with that id.
 */
package com.brilato.wheatherforecast.appWidget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.adpt.AdptAddWidgetLoc;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

public class ActWidget4Config extends AppCompatActivity {

    /**
     * Last place returned by the autocomplete screen; onActivityResult sets it.
     */
    Place place;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries a widget id, in which case
     * onCreate closes the activity.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    LocModel mSelectedLocation;
    AdptAddWidgetLoc adapter;


    /**
     * Replaced in onCreate by the saved locations and handed to the adapter; addWidgetWith indexes
     * into this same list.
     */
    private List<LocModel> mLocations = new ArrayList<>();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set before anything else so that every early exit leaves a canceled result for the
        // widget host: the invalid-id finish, a back press, or a failed fetch. Only
        // addWidgetInHomeScreen replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_configure);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tv = findViewById(R.id.tvToolbarTitle);

        tv.setText(getString(R.string.select_locations));

        mLocations = LocationUtil.getSavedLocations(this);

        RecyclerView rvManageLocations = findViewById(R.id.recManageLocations);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvManageLocations.setLayoutManager(llm);
        adapter = new AdptAddWidgetLoc(this, mLocations);
        rvManageLocations.setAdapter(adapter);

        findViewById(R.id.linSelectLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission already held the picker opens at once. Otherwise the request
                // uses code 4397, and a grant reported to onRequestPermissionsResult opens the
                // picker.
                if (ContextCompat.checkSelfPermission(ActWidget4Config.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    selectLocation();
                } else {
                    ActivityCompat.requestPermissions(ActWidget4Config.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4397);
                }
            }
        });

        // Asks for permission as soon as the screen opens. Because the answer is handled under the
        // same code 4397, a grant here also opens the picker without a tap.
        locationCheck();

        final Intent intent = getIntent();

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // The layout and listeners are already built, but with no usable id the activity finishes
        // with the canceled result set above.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // The parent handler still runs for every item, including home.
        return super.onOptionsItemSelected(item);
    }

    private void selectLocation() {
        try {
            // Limits suggestions to cities. Code 4398 ties the result to the branch in
            // onActivityResult.
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                    .build();
            Intent openAutoCompleteIntent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(autocompleteFilter)
                    .build(this);
            startActivityForResult(openAutoCompleteIntent, 4398);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // Play Services unavailable: the picker is simply not opened
        }
    }


    public void locationCheck() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4397);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 4397: {
                // Only the first entry is read because exactly one permission is requested. An
                // interrupted request gives no entries and counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectLocation();
                } else {
                    Toast.makeText(this, getString(R.string.permission_location_denied), Toast.LENGTH_SHORT).show();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Wraps a name and coordinates in a new LocModel that has no weather response yet.
     */
    public LocModel buildLocation(String locName, double latitute, double longitude) {
        LocModel model = new LocModel(locName);
        model.setLatitude(latitute);
        model.setLongitude(longitude);
        return model;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {

            case 4398:
                // Only an OK result creates a location. A cancel from the picker leaves the
                // activity open with its canceled result.
                if (resultCode == RESULT_OK) {

                    place = PlaceAutocomplete.getPlace(this, intent);
                    if (place != null) {
                        LocModel model =
                                buildLocation(place.getName().toString(), place.getLatLng().latitude, place.getLatLng().longitude);
                        addLocation(model);
                    } else {
                        Toast.makeText(this, getString(R.string.select_at_least_one_location), Toast.LENGTH_SHORT).show();
                    }

                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    PlaceAutocomplete.getStatus(this, intent);
                }
                break;
        }

    }

    /**
     * Fetches the forecast asynchronously. On success the response is stored on the model before
     * the widget is drawn, because the widget code reads its current block. On error only a toast
     * is shown, and the activity stays open with a canceled result.
     */
    public void addLocation(final LocModel location) {

        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse data) {
                location.setWeatherResponse(data);
                addWidgetInHomeScreen(location);
            }

            @Override
            public void onError(RetrofitError error) {
                Toast.makeText(ActWidget4Config.this, getString(R.string.no_forecast), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Gives the location this widget's id and saves it. The saved entry is what the provider looks
     * up by id when it draws the widget.
     */
    private void addWidgetInHomeScreen(LocModel locModel) {
        final Context context = ActWidget4Config.this;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        locModel.setWidgetId(mAppWidgetId);
        LocationUtil.saveWidgetLocation(locModel, context);

        // The placed widget is drawn by its own provider.
        String provider = appWidgetManager.getAppWidgetInfo(mAppWidgetId).provider.getClassName();
        // The provider class of the placed widget picks which updateAppWidget runs. Any class
        // other than the first three falls through to Widget4.
        if (provider.equals(Widget1.class.getName())) Widget1.updateAppWidget(context, appWidgetManager, mAppWidgetId);
        else if (provider.equals(Widget2.class.getName())) Widget2.updateAppWidget(context, appWidgetManager, mAppWidgetId);
        else if (provider.equals(Widget3.class.getName())) Widget3.updateAppWidget(context, appWidgetManager, mAppWidgetId);
        else Widget4.updateAppWidget(context, appWidgetManager, mAppWidgetId);

        // finish activity
        final Intent resultValue = new Intent();
        // The host expects the widget id in the OK result; the activity then closes.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }


    /**
     * Places the widget with the saved location at this position in mLocations, which must be a
     * valid index for that list.
     */
    public void addWidgetWith(int locationIndex) {
        LocModel locationModel = mLocations.get(locationIndex);

        if (locationModel != null && locationModel.getWeatherResponse() != null &&
                locationModel.getWeatherResponse().getCurrently() != null) {

            // The forecast time is in seconds, so it is scaled to milliseconds before it is
            // compared with the device clock.
            long time = locationModel.getWeatherResponse().getCurrently().getTime() * 1000L;
            long timeDiff = Calendar.getInstance().getTimeInMillis() - time;

            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
            long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
            Log.e("APICallDiff", "" + seconds + " Seconds, " + minutes + " Minutes, " + hours + " Hours");

            // toHours truncates, so a reading 50 minutes old (timeDiff 3,000,000 ms) gives hours 0
            // and is reused, while one 60 minutes old gives 1 and is fetched again. A reading
            // stamped later than the device clock gives a negative difference and is also reused.
            if (hours < 1) {
                Log.e("APICallDiff", "Display old Data");
                addWidgetInHomeScreen(locationModel);
            } else {
                Log.e("APICallDiff", "Display new Api Data");
                addLocation(locationModel);
            }

        } else {
            Log.e("APICallDiff", "Location model is null so Display new Api Data");
            // A location with no response or no current block is always fetched before the widget
            // is placed.
            addLocation(locationModel);
        }

    }

}
