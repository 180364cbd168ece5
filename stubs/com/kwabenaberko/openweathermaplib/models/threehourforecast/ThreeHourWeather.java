// Stand-in for the OpenWeatherMap helper library (not served here): one three-hour forecast entry.
package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import com.google.gson.annotations.SerializedName;
import com.kwabenaberko.openweathermaplib.models.common.Weather;

import java.util.List;

/**
 * Filled by Gson from an entry of the forecast "list".
 */
public class ThreeHourWeather {
    private long dt;
    @SerializedName("dt_txt")
    private String dtTxt;
    @SerializedName("weather")
    private List<Weather> weatherArray;

    public long getDt() {
        return dt;
    }

    public String getDtTxt() {
        return dtTxt;
    }

    public List<Weather> getWeatherArray() {
        return weatherArray;
    }
}
