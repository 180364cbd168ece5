/*
 * Keeps a place's latitude and longitude as doubles, filled by Gson from the JSON keys lat and
 * lng, and moves them through a Parcel inside Geometry.
 */
package com.callevik.nearbyhorocope.fueltracker.SuggestionsModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place's coordinates.
 */
public class Location implements Parcelable {
    private double lat;
    private double lng;

    public Location() {
    }

    protected Location(Parcel in) {
        // Reads lat and then lng, the order writeToParcel writes them in; swapping either side
        // would swap the coordinates.
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
