/*
 * Wraps the coordinates of one place so that a Result can carry them. Gson fills it from the JSON
 * "geometry" object, and CREATOR rebuilds it from a Parcel.
 */
package com.callevik.nearbyhorocope.fueltracker.SuggestionsModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a place is.
 */
public class Geometry implements Parcelable {
    private Location location;

    public Geometry() {
    }

    protected Geometry(Parcel in) {
        // Reads exactly what writeToParcel writes, one nested Parcelable, and uses Location's
        // class loader to rebuild it.
        location = in.readParcelable(Location.class.getClassLoader());
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Geometry> CREATOR = new Creator<Geometry>() {
        @Override
        public Geometry createFromParcel(Parcel in) {
            return new Geometry(in);
        }

        @Override
        public Geometry[] newArray(int size) {
            return new Geometry[size];
        }
    };
}
