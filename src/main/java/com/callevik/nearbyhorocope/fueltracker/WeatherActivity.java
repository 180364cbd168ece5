/*
 * Lists the three-hour forecast for where the device is. onCreate binds an adapter to an empty
 * list of strings and asks the weather library for the forecast at the coordinates SimpleLocation
 * reports. On success it appends one line per forecast entry and refreshes the list; a failure
 * shows its message as a toast. The back icon closes the screen the same way the system back key
 * does.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourWeather;

import im.delight.android.location.SimpleLocation;

import java.util.ArrayList;

/**
 * Opened from the weather alert: the three-hour forecast for the device's location, one row per
 * entry with its time and weather.
 */
public class WeatherActivity extends AppCompatActivity {

    ImageView img_BackIcon;
    ListView listView;
    ArrayList<String> forecastRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        img_BackIcon = (ImageView) findViewById(R.id.imageView_BackIcon);
        listView = (ListView) findViewById(R.id.listView);

        forecastRows = new ArrayList<>();
        // The adapter reads forecastRows itself, so rows added later appear once
        // notifyDataSetChanged is called.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, forecastRows);
        listView.setAdapter(adapter);

        // The same location and forecast calls as the alert in MyReceiver.
        SimpleLocation simpleLocation = new SimpleLocation(this);
        OpenWeatherMapHelper helper = new OpenWeatherMapHelper();
        helper.setApiKey("YOUR_OPENWEATHERMAP_API_KEY");
        helper.setUnits("metric");

        helper.getThreeHourForecastByGeoCoordinates(simpleLocation.getLatitude(), simpleLocation.getLongitude(), new OpenWeatherMapHelper.ThreeHourForecastCallback() {
            @Override
            public void onSuccess(ThreeHourForecast threeHourForecast) {
                for (ThreeHourWeather weather : threeHourForecast.getThreeHourWeatherArray()) {
                    // Only the first condition of each entry is used; a row reads as the entry's
                    // time text, two spaces, then for example "Rain: light rain".
                    forecastRows.add(weather.getDtTxt() + "  " + weather.getWeatherArray().get(0).getMain()
                            + ": " + weather.getWeatherArray().get(0).getDescription());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Prefixing "" turns a null message into the text "null" instead of failing.
                Toast.makeText(WeatherActivity.this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        img_BackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressButton();
            }
        });
    }

    public void backPressButton() {
        // Calls the base onBackPressed, whose default back handling finishes this activity.
        super.onBackPressed();
    }
}
