/*
 * Robolectric tests of the weather features. MyReceiver's broadcast fetches a forecast and, in the
 * evening, posts one alert naming a later entry, guarded by the WeatherNotification latch; a
 * morning broadcast sets the latch back to true. The weather screen lists one row per forecast
 * entry. Forecasts built by forecast() are served by the AppTest mock server, and the tests poll
 * with waitFor because results arrive later.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.callevik.nearbyhorocope.fueltracker.BroadcastReceiver.MyReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The evening weather alert, its latch, and the weather screen. */
public class WeatherTest extends AppTest {

    /** A forecast whose entry i says mains[i], at 03:00 steps. */
    private static String forecast(String... mains) {
        // Entry i gets dt = base + i × 10800 s, dt_txt on day 1 + i/8 at hour (i % 8) × 3, temp 10
        // + i, and a description of the lowercased main plus i. For i = 5 with "Rain", that is
        // "2030-01-01 15:00:00", temp 15, "rain 5".
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (int i = 0; i < mains.length; i++) {
            json.append(i == 0 ? "" : ",").append(String.format(
                    "{\"dt\":%d,\"dt_txt\":\"2030-01-0%d %02d:00:00\",\"main\":{\"temp\":%d},"
                            + "\"weather\":[{\"main\":\"%s\",\"description\":\"%s %d\"}]}",
                    1893456000 + i * 10800, 1 + i / 8, i % 8 * 3, 10 + i, mains[i], mains[i].toLowerCase(), i));
        }
        return json.append("]}").toString();
    }

    /** The broadcast, as for a user with no sign saved: the horoscope request of the same call gets 404. */
    private void receive() {
        // The receiver is called directly with an empty intent; its work ends later, so tests wait
        // on its effects.
        new MyReceiver().onReceive(context, new Intent());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void eveningAlertTellsTheSixthEntrysWeatherOnceAndOpensWeatherScreen() throws Exception {
        // 21:05 makes this an evening broadcast. The text names Rain, the sixth entry (index 5),
        // not the Snow or Thunderstorm found earlier.
        clockAt(21, 5);
        grantAll();
        locate(48.85, 2.35);
        answer("/weather/forecast", forecast("Clear", "Snow", "Clouds", "Thunderstorm", "Clear", "Rain", "Snow"));

        receive();
        waitFor(() -> notifications().getNotification(96) != null);

        Notification alert = notifications().getNotification(96);
        // Exactly one notification: the horoscope request's 404 adds none.
        assertEquals(1, notifications().getAllNotifications().size());
        assertEquals("Weather Alert", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("There are chances of Rain Tomorrow Morning"));
        // Posting the alert clears the latch, so later evening broadcasts stay silent.
        assertFalse(preferences().getBoolean("WeatherNotification", true));
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void latchIsReArmedInTheMorningAndBlocksTheEveningAlertWhenCleared() throws Exception {
        grantAll();
        locate(48.85, 2.35);
        answer("/weather/forecast", forecast("Rain", "Rain", "Rain", "Rain", "Rain", "Rain"));
        // The latch starts cleared, so the 09:05 broadcast must be what sets it.
        preferences().edit().putBoolean("WeatherNotification", false).commit();

        clockAt(9, 5);
        receive();
        waitFor(() -> preferences().getBoolean("WeatherNotification", false));

        preferences().edit().putBoolean("WeatherNotification", false).commit();
        // An all-Rain forecast would otherwise alert, so the silence here comes from the cleared
        // latch.
        clockAt(21, 5);
        int before = server.getRequestCount();
        receive();
        // Waiting for two more served requests and then settling lets the evening run finish
        // before checking that it posted nothing.
        waitFor(() -> server.getRequestCount() >= before + 2);
        settle();
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertFalse(preferences().getBoolean("WeatherNotification", true));
    }

    @Test
    public void weatherScreenListsOneRowPerEntryForTheDeviceLocationAndBackFinishes() throws Exception {
        grantAll();
        locate(48.85, 2.35);
        answer("/weather/forecast", forecast("Clear", "Rain", "Snow"));
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);

        // takeRequest gives the first request the server got, which is the screen's forecast call
        // carrying the location as lat and lon.
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/weather/forecast", url.encodedPath());
        assertEquals(48.85, Double.parseDouble(url.queryParameter("lat")), 1e-9);
        assertEquals(2.35, Double.parseDouble(url.queryParameter("lon")), 1e-9);
        String[] rows = {"2030-01-01 00:00:00", "Clear", "clear 0", "2030-01-01 03:00:00", "Rain", "rain 1",
                "2030-01-01 06:00:00", "Snow", "snow 2"};
        for (int i = 0; i < 3; i++) {
            // Each row is one TextView holding its entry's time, main and description, as in
            // rows[i * 3 + j].
            String text = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
            for (int j = 0; j < 3; j++) {
                assertTrue(text, text.contains(rows[i * 3 + j]));
            }
        }

        // The back icon finishes the activity rather than starting another.
        activity.findViewById(R.id.imageView_BackIcon).performClick();
        assertTrue(activity.isFinishing());
    }
}
