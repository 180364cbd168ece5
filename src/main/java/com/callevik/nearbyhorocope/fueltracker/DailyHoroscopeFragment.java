/*
 * Fetches today's text for a stored star name from a web service and shows it when the reply
 * arrives. The constructor builds the Retrofit service, onCreateView binds the views and opens the
 * preferences before starting the request, and onDestroyView drops the request. The request is
 * made on an I/O thread and its result is handled on the main thread, where it fills the text view
 * and hides the progress bar.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callevik.nearbyhorocope.fueltracker.Common.Common;
import com.callevik.nearbyhorocope.fueltracker.Model.Horoscope;
import com.callevik.nearbyhorocope.fueltracker.RetrofitClient.IHoroscope;
import com.callevik.nearbyhorocope.fueltracker.RetrofitClient.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DailyHoroscopeFragment extends Fragment {

    static DailyHoroscopeFragment instance;
    TextView txt_starDescription;
    ProgressBar progressBar;

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    /**
     * Holds the network subscription; it is cleared when the view is destroyed.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Retrofit's create builds an implementation of IHoroscope whose methods issue the HTTP
     * requests.
     */
    IHoroscope mService;

    public static DailyHoroscopeFragment getInstance() {

        if (instance == null) {
            instance = new DailyHoroscopeFragment();
        }
        return instance;
    }

    public DailyHoroscopeFragment() {

        //Init Service
        mService = RetrofitClient.getInstance().create(IHoroscope.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View itemView = inflater.inflate(R.layout.fragment_daily_horoscope, container, false);

        txt_starDescription = (TextView) itemView.findViewById(R.id.txt_starDescription);
        progressBar = (ProgressBar) itemView.findViewById(R.id.ProgressBar);

        //Shared Preferences
        sharedPreferences = getContext().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        // The preferences must be opened on the line above first, because the request reads its
        // key from them.
        getHoroscopeInformation(Common.starName);

        return itemView;
    }

    /**
     * clear() rather than dispose() keeps the container usable, so a later view of this shared
     * instance can still add its request.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request in flight is dropped with its view; the next view asks again.
        compositeDisposable.clear();
    }

    private void getHoroscopeInformation(String starName) {

        // The value sent is read from preferences under StarName, not taken from the parameter,
        // and an empty string is used when the key is absent.
        compositeDisposable.add(mService.getTodayHoroscope(sharedPreferences.getString("StarName", "")).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Horoscope>() {
                    @Override
                    public void accept(Horoscope horoscope) throws Exception {
                        // This runs on the main thread because of observeOn, which makes touching
                        // the views safe.
                        txt_starDescription.setText(horoscope.horoscope);
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The concatenation turns a null message into the text null rather than
                        // throwing. The progress bar stays visible on this path.
                        Toast.makeText(getContext(),""+throwable.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
