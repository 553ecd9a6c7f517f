/*
 * Lists the saved locations in a recycler view and opens the Places autocomplete, limited to
 * cities, when the select-location row is tapped. A chosen place becomes a location named after it
 * with its coordinates; once its forecast arrives it is saved and the list is refilled from
 * storage, while a failed fetch only shows a toast. deleteLocation removes an entry by position
 * from both the list and storage. The list is the same object the adapter holds, so it is changed
 * in place and the adapter is then notified.
 */
package com.brilato.wheatherforecast.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brilato.wheatherforecast.R;
import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.brilato.wheatherforecast.ui.adpt.AdptLocationList;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.List;

import retrofit.RetrofitError;

/**
 * The saved locations, with a delete button on each but the current one, and the place search
 * that adds one: a chosen place is saved with its forecast.
 */
public class ActManagerLoc extends AppCompatActivity {

    /**
     * Lets onActivityResult recognise the autocomplete's result.
     */
    private static final int REQUEST_PLACE = 4398;

    private List<LocModel> mLocations;
    private AdptLocationList mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configure);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Blanks the toolbar's own title so that only the custom title view shows text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.manage_locations);

        // Kept as a field and handed to the adapter as the same object, so the in-place changes
        // below appear once the adapter is notified.
        mLocations = LocationUtil.getSavedLocations(this);
        mAdapter = new AdptLocationList(this, mLocations);
        RecyclerView rvManageLocations = findViewById(R.id.recManageLocations);
        rvManageLocations.setLayoutManager(new LinearLayoutManager(this));
        rvManageLocations.setAdapter(mAdapter);

        findViewById(R.id.linSelectLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build();
                    startActivityForResult(new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(filter).build(ActManagerLoc.this), REQUEST_PLACE);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // Play Services unavailable: the search is simply not opened
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and a cancelled search, which returns without RESULT_OK.
        if (requestCode != REQUEST_PLACE || resultCode != RESULT_OK) return;
        Place place = PlaceAutocomplete.getPlace(this, data);
        if (place == null) {
            Toast.makeText(this, getString(R.string.select_at_least_one_location), Toast.LENGTH_SHORT).show();
            return;
        }
        // The place name becomes the entry's identity, since LocModel compares by name, so a place
        // whose name is already saved matches the existing entry.
        final LocModel location = new LocModel(place.getName().toString());
        location.setLatitude(place.getLatLng().latitude);
        location.setLongitude(place.getLatLng().longitude);
        // The location is saved only after its forecast arrives, so a failed fetch leaves storage
        // unchanged.
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                location.setWeatherResponse(weatherResponse);
                LocationUtil.saveLocation(location, ActManagerLoc.this);
                // Clears and refills the shared list instead of assigning a new one, which the
                // adapter would not see.
                mLocations.clear();
                mLocations.addAll(LocationUtil.getSavedLocations(ActManagerLoc.this));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RetrofitError error) {
                Toast.makeText(ActManagerLoc.this, getString(R.string.no_forecast), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void deleteLocation(int position) {
        // Takes the entry out of the shared list first and passes the removed object to storage,
        // then notifies only that row so the rows below move up.
        LocationUtil.removeLocation(mLocations.remove(position), this);
        mAdapter.notifyItemRemoved(position);
    }
}
