package com.callevik.nearbyhorocope.fueltracker.Model;

/**
 * One reading from the horoscope web service.
 */
public class Horoscope {
    /**
     * Gson fills this from the "horoscope" field of the JSON reply.
     */
    public String horoscope;

    public String getHoroscope() {
        return horoscope;
    }
}
