/*
 * Checks NetworkUtil and LocationUtil directly against the local forecast server: forecasts differ
 * by coordinates, a dead service reaches onError, and saved locations are keyed by name.
 */
package com.brilato.wheatherforecast;

import com.brilato.wheatherforecast.helper.Utils.LocationUtil;
import com.brilato.wheatherforecast.helper.Utils.NetworkUtil;
import com.brilato.wheatherforecast.model.LocModel;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import org.junit.Test;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ForecastTest extends AppTestCase {

    @Test
    public void eachPlaceGetsTheForecastForItsCoordinates() throws Exception {
        WeatherResponse paris = fetched("Paris", 48.85, 2.35).getWeatherResponse();
        WeatherResponse tokyo = fetched("Tokyo", 35.68, 139.69).getWeatherResponse();
        // the stand-in's time zone follows the longitude it was asked for
        assertEquals("GMT+00:00", paris.getTimezone());
        assertEquals("GMT+09:00", tokyo.getTimezone());
        // The server gives 48 hourly and 8 daily points. assertNotEquals with a 0.01 delta then
        // requires the two current temperatures to differ by more than that.
        assertEquals(48, tokyo.getHourly().getData().size());
        assertEquals(8, tokyo.getDaily().getData().size());
        assertNotEquals(paris.getCurrently().getTemperature(), tokyo.getCurrently().getTemperature(), 0.01);
    }

    @Test
    public void aServiceThatIsDownAnswersWithTheError() throws Exception {
        serviceDown();
        final RetrofitError[] error = new RetrofitError[1];
        // The location carries no coordinates, because only the failure path is under test here.
        NetworkUtil.getWeatherData(new LocModel("Paris"), new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                throw new AssertionError("no forecast expected");
            }

            @Override
            public void onError(RetrofitError e) {
                error[0] = e;
            }
        });
        // The array lets the anonymous callback hand the error back. waitUntil gives up with an
        // AssertionError after ten seconds.
        AppStart.waitUntil(() -> error[0] != null);
        assertEquals(RetrofitError.Kind.NETWORK, error[0].getKind());
    }

    @Test
    public void savedLocationsAreKeptByNameAcrossReads() {
        LocModel paris = new LocModel("Paris");
        LocationUtil.saveLocation(paris, mApp);
        assertEquals(paris, LocationUtil.getSavedLocations(mApp).get(0));
        // A location saved without a forecast reads back equal to the original and with a null
        // response.
        assertNull(LocationUtil.getSavedLocations(mApp).get(0).getWeatherResponse());

        // the same name again updates the entry in place; another name adds one
        LocModel update = new LocModel("Paris");
        update.setWeatherResponse(new WeatherResponse());
        LocationUtil.saveLocation(update, mApp);
        LocationUtil.saveLocation(new LocModel("Tokyo"), mApp);
        assertEquals(2, LocationUtil.getSavedLocations(mApp).size());
        // Index 0 still holds Paris, now with the new response, so an update keeps its position in
        // the list.
        assertNotNull(LocationUtil.getSavedLocations(mApp).get(0).getWeatherResponse());

        // Removal also matches by name: a fresh LocModel named Paris removes the saved entry,
        // leaving Tokyo first.
        LocationUtil.removeLocation(new LocModel("Paris"), mApp);
        assertEquals("Tokyo", LocationUtil.getSavedLocations(mApp).get(0).getName());
        assertEquals(1, LocationUtil.getSavedLocations(mApp).size());
    }
}
