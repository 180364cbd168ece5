// Stand-in for the OpenWeatherMap helper library (not served here): one weather condition.
package com.kwabenaberko.openweathermaplib.models.common;

/**
 * Filled by Gson from an entry of the "weather" array.
 */
public class Weather {
    private String main;
    private String description;

    public String getMain() {
        return main;
    }

    public String getDescription() {
        return description;
    }
}
