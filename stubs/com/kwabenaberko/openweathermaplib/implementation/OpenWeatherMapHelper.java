// Stand-in for the OpenWeatherMap helper library (not served here): the three-hour forecast call
// against the OpenWeatherMap web service, through Retrofit.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The base URL is the system property "openweathermap.url" (default: the public service), read
 * on each call. Callbacks run on the main thread; a non-2xx answer or an empty body is a failure.
 */
public class OpenWeatherMapHelper {

    public interface ThreeHourForecastCallback {
        void onSuccess(ThreeHourForecast threeHourForecast);

        void onFailure(Throwable throwable);
    }

    private interface ForecastService {
        @GET("forecast")
        Call<ThreeHourForecast> getThreeHourForecast(@Query("lat") double lat,
                                                     @Query("lon") double lon,
                                                     @Query("units") String units,
                                                     @Query("appid") String appId);
    }

    /**
     * Retrofit only posts to the main thread by itself on Dalvik, which Robolectric is not.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private String apiKey;
    private String units;

    public OpenWeatherMapHelper() {
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void getThreeHourForecastByGeoCoordinates(double latitude, double longitude,
                                                     final ThreeHourForecastCallback callback) {
        String baseUrl = System.getProperty("openweathermap.url", "https://api.openweathermap.org/data/2.5/");
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        ForecastService service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(ForecastService.class);
        service.getThreeHourForecast(latitude, longitude, units, apiKey).enqueue(new Callback<ThreeHourForecast>() {
            @Override
            public void onResponse(Call<ThreeHourForecast> call, Response<ThreeHourForecast> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(new IOException("HTTP " + response.code() + " " + response.message()));
                }
            }

            @Override
            public void onFailure(Call<ThreeHourForecast> call, Throwable t) {
                // Callers log getMessage(), which must not be null.
                callback.onFailure(t.getMessage() != null ? t : new IOException(t.toString(), t));
            }
        });
    }
}
