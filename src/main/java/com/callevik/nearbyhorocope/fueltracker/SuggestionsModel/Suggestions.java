package com.callevik.nearbyhorocope.fueltracker.SuggestionsModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the Places nearby search. Parcelable, so the whole result can go to the details
 * screen in an Intent.
 */
public class Suggestions implements Parcelable {
    /**
     * A reply without "results" leaves this empty, because Gson uses the no-argument constructor.
     */
    private List<Result> results = new ArrayList<>();

    public Suggestions() {
    }

    /**
     * Each Result is rebuilt through Result.CREATOR, in the order written.
     */
    protected Suggestions(Parcel in) {
        results = in.createTypedArrayList(Result.CREATOR);
    }

    public List<Result> getResults() {
        return results;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(results);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Suggestions> CREATOR = new Creator<Suggestions>() {
        @Override
        public Suggestions createFromParcel(Parcel in) {
            return new Suggestions(in);
        }

        @Override
        public Suggestions[] newArray(int size) {
            return new Suggestions[size];
        }
    };
}
