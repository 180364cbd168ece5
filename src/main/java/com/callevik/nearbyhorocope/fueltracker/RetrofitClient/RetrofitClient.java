package com.callevik.nearbyhorocope.fueltracker.RetrofitClient;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. Each base URL is a system property, read when the client is built,
 * with the public host as its default.
 */
public class RetrofitClient {

    /**
     * Plain Call callbacks run on the main thread, as Retrofit does by itself on a device.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each callback gets a new Handler, but all post to the one main looper, so callbacks
            // run in the order they were posted.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * The property is read on every build, so it must be set before a client is built to take
     * effect.
     */
    private static String horoscopeUrl() {
        return System.getProperty("horoscope.url", "http://horoscope-api.herokuapp.com/");
    }

    /**
     * Each call builds a new Retrofit. Only this client has the RxJava2 adapter that the
     * Observable methods of IHoroscope need.
     */
    public static Retrofit getInstance() {
        return new Retrofit.Builder()
                .baseUrl(horoscopeUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Retrofit getHoroscopeInstanceBack() {
        return new Retrofit.Builder()
                .baseUrl(horoscopeUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }

    /**
     * The default ends with a slash, so nearbysearch/json resolves below .../place/. Any value set
     * in places.url needs the same trailing slash.
     */
    public static Retrofit getInstanceSuggestionsFragment() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
