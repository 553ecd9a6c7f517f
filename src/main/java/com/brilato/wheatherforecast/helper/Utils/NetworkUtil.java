/*
 * Builds a Retrofit REST adapter on the endpoint stored in preferences, or on the built-in one,
 * and asks it for the forecast at a location's coordinates. The Retrofit callback is relayed to
 * the caller's WeatherDataCallback, with success going to onData and failure going to onError.
 * Every activity that shows a forecast goes through getWeatherData and its callback.
 */
package com.brilato.wheatherforecast.helper.Utils;

import com.brilato.wheatherforecast.helper.AppConstants;
import com.brilato.wheatherforecast.helper.SharedPrefHelper;
import com.brilato.wheatherforecast.model.LocModel;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public class NetworkUtil {

    /**
     * Result listener for getWeatherData; the activities store the response or show a toast on
     * error.
     */
    public interface WeatherDataCallback {
        void onData(WeatherResponse weatherResponse);

        void onError(RetrofitError error);
    }

    /**
     * units=ca: temperatures in Celsius and speeds in km/h, as every caller converts from them.
     */
    interface ForecastService {
        @GET("/forecast/{key}/{latitude},{longitude}?units=ca")
        void getForecast(@Path("key") String key, @Path("latitude") double latitude,
                         @Path("longitude") double longitude, Callback<WeatherResponse> callback);
    }

    /**
     * Fetches the forecast for the location's coordinates and answers on the main thread.
     */
    public static void getWeatherData(LocModel location, final WeatherDataCallback callback) {
        // A new adapter is built on every call, so a changed endpoint preference takes effect with
        // the next request.
        String url = SharedPrefHelper.getInstance().getString(AppConstants.PREF_FORECAST_URL, AppConstants.FORECAST_URL);
        new RestAdapter.Builder().setEndpoint(url).build().create(ForecastService.class)
                .getForecast(AppConstants.FORECAST_KEY, location.getLatitude(), location.getLongitude(),
                        new Callback<WeatherResponse>() {
                            @Override
                            public void success(WeatherResponse weatherResponse, Response response) {
                                callback.onData(weatherResponse);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                callback.onError(error);
                            }
                        });
    }
}
