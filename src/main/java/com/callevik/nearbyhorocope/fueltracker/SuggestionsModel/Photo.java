/*
 * Carries one photo reference string of a place, which the annotation below takes from the JSON
 * key photo_reference, and copies it through a Parcel as a single string.
 */
package com.callevik.nearbyhorocope.fueltracker.SuggestionsModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A reference to one photo of a place.
 */
public class Photo implements Parcelable {
    @SerializedName("photo_reference")
    private String photoReference;

    public Photo() {
    }

    protected Photo(Parcel in) {
        // A null reference written with writeString reads back as null.
        photoReference = in.readString();
    }

    public String getPhotoReference() {
        return photoReference;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoReference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
