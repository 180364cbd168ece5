// Stand-in for the OpenWeatherMap helper library (not served here): a five-day / three-hour forecast.
package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Filled by Gson from the forecast answer.
 */
public class ThreeHourForecast {
    @SerializedName("list")
    private List<ThreeHourWeather> threeHourWeatherArray;

    public List<ThreeHourWeather> getThreeHourWeatherArray() {
        return threeHourWeatherArray;
    }
}
