package com.callevik.nearbyhorocope.fueltracker.RetrofitClient;

import com.callevik.nearbyhorocope.fueltracker.SuggestionsModel.Suggestions;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Places nearby search around a "lat,lng" location.
 */
public interface SuggestionsInterface {
    /**
     * The three arguments become query parameters; for example, key k, location "48.8566,2.3522"
     * and radius 1500 give nearbysearch/json?key=k&location=48.8566,2.3522&radius=1500.
     */
    @GET("nearbysearch/json")
    Call<Suggestions> getAllSuggestedRecords(@Query("key") String key,
                                             @Query("location") String location,
                                             @Query("radius") int radius);
}
