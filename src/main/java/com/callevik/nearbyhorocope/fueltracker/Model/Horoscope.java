package com.callevik.nearbyhorocope.fueltracker.Model;

/**
 * One reading from the horoscope web service.
 */
public class Horoscope {
    public String date;
    public String sunsign;
    public String horoscope;

    public String getHoroscope() {
        return horoscope;
    }
}
