/*
 * Describes one place of the nearby answer: its name, place id, type list, geometry and photo
 * references. Gson fills it, and it travels through a Parcel with the whole answer. Gson builds it
 * through the no-arg constructor, so the empty-list initializers stay in place whenever a key is
 * absent.
 */
package com.callevik.nearbyhorocope.fueltracker.SuggestionsModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One place of the nearby search. A place without photos has an empty list.
 */
public class Result implements Parcelable {
    private String name;
    @SerializedName("place_id")
    private String placeId;
    private List<String> types = new ArrayList<>();
    private Geometry geometry;
    private List<Photo> photos = new ArrayList<>();

    public Result() {
    }

    /**
     * Reads the five fields in the same order writeToParcel writes them; any change on one side
     * must be made on the other, or later fields read the wrong bytes.
     */
    protected Result(Parcel in) {
        name = in.readString();
        placeId = in.readString();
        types = in.createStringArrayList();
        geometry = in.readParcelable(Geometry.class.getClassLoader());
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<String> getTypes() {
        return types;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(placeId);
        dest.writeStringList(types);
        dest.writeParcelable(geometry, flags);
        // Pairs with createTypedArrayList(Photo.CREATOR) on the read side.
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
