/*
 * Holds a logged refill's date, fuel and distance as strings, the same text the refills table
 * stores; the constructor sets them and they are only read after that.
 */
package com.callevik.nearbyhorocope.fueltracker.Model;

/**
 * One refill of the fuel log.
 */
public class FuelData {
    private String date;
    private String fuel;
    private String distance;

    public FuelData(String date, String fuel, String distance) {
        this.date = date;
        this.fuel = fuel;
        this.distance = distance;
    }

    public String getDate() {
        return date;
    }

    public String getFuel() {
        return fuel;
    }

    public String getDistance() {
        return distance;
    }
}
