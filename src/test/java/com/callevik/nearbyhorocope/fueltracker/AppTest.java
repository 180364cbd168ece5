/*
 * Shared Robolectric base for the app's tests: it gives each test a MockWebServer, points the
 * horoscope.url, places.url and openweathermap.url system properties at it, and clears the static
 * fragment instances and Common fields that would otherwise carry over from an earlier test. The
 * dispatcher answers from the answers map, which tests fill with answer() before they build the
 * activity that sends the request. The remaining helpers grant permissions, read the last started
 * activity, fake a location, shift the wall clock, and pump the main looper while responses arrive
 * on OkHttp threads.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.callevik.nearbyhorocope.fueltracker.Common.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a MockWebServer behind the three web-service settings, answering each
 * path (without its query) from {@link #answers}, and fresh shared state for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and its
     * own request count.
     */
    protected final MockWebServer server = new MockWebServer();
    /**
     * Keyed by path only, so one entry answers every query string sent to that path.
     */
    protected final Map<String, MockResponse> answers = new HashMap<>();
    protected Context context;
    /**
     * Captured at construction, before clockAt can change the JVM-wide default, so stopServer can
     * restore it.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath drops the query, so "/place/nearbysearch/json?key=…&location=…"
                // looks up "/place/nearbysearch/json".
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                // An unregistered path gets a 404 at once, so the request fails instead of hanging
                // until waitFor times out.
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // These base URLs carry prefixes, so keys in answers must include them, for example
        // "/place/photo" or "/horoscope/today/Leo".
        System.setProperty("horoscope.url", server.url("/").toString());
        System.setProperty("places.url", server.url("/place/").toString());
        System.setProperty("openweathermap.url", server.url("/weather/").toString());
        context = RuntimeEnvironment.getApplication();
        // Tests read these static instances after building an activity, so they must start null to
        // make sure each value comes from the current test's activity.
        DailyHoroscopeFragment.instance = null;
        WeeklyHoroscopeFragment.instance = null;
        MonthlyHoroscopeFragment.instance = null;
        YearlyHoroscopeFragment.instance = null;
        CategoriesFragment.instance = null;
        SuggestionsFragment.instance = null;
        Common.starName = null;
        Common.current_location = null;
    }

    @After
    public void stopServer() throws Exception {
        // Undoes any clockAt shift so the next test starts with the real time zone.
        TimeZone.setDefault(timeZone);
        server.shutdown();
    }

    protected void answer(String path, String json) {
        // Status defaults to 200, so this registers a successful JSON body.
        answers.put(path, new MockResponse().setBody(json));
    }

    protected SharedPreferences preferences() {
        // Tests preset app state through this file before building an activity, and check it
        // afterwards.
        return context.getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
    }

    protected void grantAll() {
        // With these granted, activities skip the runtime permission request and go straight to
        // their own work.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    /** The class the activity started last, or null. */
    protected static String started(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // see successive starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Gives the device a last known location. */
    protected void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // simulateLocation stores the location as the provider's last known location and delivers
        // it to any registered listeners.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Sets the default time zone so that the wall clock now reads hour:minute. */
    protected void clockAt(int hour, int minute) {
        // Minutes since UTC midnight, from 0 to 1439; seconds are ignored.
        long nowMinutes = System.currentTimeMillis() / 60000 % 1440;
        // Example: at 23:50 UTC (1430) with a target of 8:30 (510), floorMod(510 - 1430 + 720,
        // 1440) - 720 = 520, so the offset is +8:40 and 23:50 + 8:40 gives 08:30. The result
        // always lies between -720 and 719 minutes.
        long offset = Math.floorMod(hour * 60 + minute - nowMinutes + 720, 1440) - 720; // within +-12 h
        // Builds IDs such as "GMT+08:40" or "GMT-03:00"; the sign and the absolute hours and
        // minutes are formatted separately.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows 10 seconds of real time before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The paused main looper runs only when the test advances it, so each round moves it
            // 50 ms ahead, and the sleep gives network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Lets the requests in flight finish and their answers run on the main looper. */
    protected void settle() throws Exception {
        // A fixed 20 rounds, about 1 s of looper time and at least 400 ms of real time, so late
        // callbacks can run before a test asserts that nothing happened.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
