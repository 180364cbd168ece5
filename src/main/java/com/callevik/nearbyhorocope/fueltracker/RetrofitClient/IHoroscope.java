/*
 * Declares the horoscope service's GET endpoints. Each one puts the sign string into the {sunsign}
 * segment after its period, resolved against the client's base URL.
 */
package com.callevik.nearbyhorocope.fueltracker.RetrofitClient;

import com.callevik.nearbyhorocope.fueltracker.Model.Horoscope;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The horoscope web service: one reading a period for a sign.
 */
public interface IHoroscope {
    @GET("horoscope/today/{sunsign}")
    Observable<Horoscope> getTodayHoroscope(@Path("sunsign") String sunsign);

    @GET("horoscope/week/{sunsign}")
    Observable<Horoscope> getWeeklyHoroscope(@Path("sunsign") String sunsign);

    @GET("horoscope/month/{sunsign}")
    Observable<Horoscope> getMonthlyHoroscope(@Path("sunsign") String sunsign);

    @GET("horoscope/year/{sunsign}")
    Observable<Horoscope> getYearlyHoroscope(@Path("sunsign") String sunsign);

    /**
     * Same path as getTodayHoroscope, but it returns a Retrofit Call, for clients built without
     * the RxJava2 adapter.
     */
    @GET("horoscope/today/{sunsign}")
    Call<Horoscope> getTodayHoroscopee(@Path("sunsign") String sunsign);
}
