/*
 * Shows the yearly horoscope for the sign stored under "StarName" in the "MySharedPreference"
 * preferences. The constructor builds the IHoroscope service. Each onCreateView inflates the
 * layout, finds the text and progress views and then starts the request. The request runs on the
 * io scheduler and delivers to the main thread, where the text is set and the progress bar hidden,
 * or a toast shows the error message. The subscription is held in compositeDisposable, which
 * onDestroyView clears so no callback writes to a view that is gone. getInstance hands out one
 * shared fragment object.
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

public class YearlyHoroscopeFragment extends Fragment {

    TextView txt_starDescription;
    IHoroscope mService;
    /**
     * The object returned by getInstance: it is created on the first call and returned again on
     * every later call.
     */
    static YearlyHoroscopeFragment instance;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static YearlyHoroscopeFragment getInstance(){
        if (instance == null){
            instance = new YearlyHoroscopeFragment();
        }
        return instance;
    }

    /**
     * Clearing it disposes the current subscription but leaves the container usable, so the next
     * onCreateView can add a new one.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    public YearlyHoroscopeFragment(){
        // The service is built once for each fragment object, so it is ready before any view is
        // created.
        mService = RetrofitClient.getInstance().create(IHoroscope.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View itemView = inflater.inflate(R.layout.fragment_yearly_horoscope,container,false);

       txt_starDescription = (TextView)itemView.findViewById(R.id.txt_starDescription);
       progressBar = (ProgressBar) itemView.findViewById(R.id.ProgressBar);

       // The preferences are read here, not in the constructor, because getContext needs the
       // fragment to be attached.
       sharedPreferences = getContext().getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);
       editor = sharedPreferences.edit();

        // The request starts only after both views are found, because its callbacks write to them.
        getHoroscopeInformation(Common.starName);

        return itemView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request in flight is dropped with its view; the next view asks again.
        compositeDisposable.clear();
    }

    private void getHoroscopeInformation(String starName) {
        // When "StarName" has never been saved, the sign sent is the empty string.
        compositeDisposable.add(mService.getYearlyHoroscope(sharedPreferences.getString("StarName",""))
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Horoscope>() {
                    @Override
                    public void accept(Horoscope horoscope) throws Exception {

                        // This runs on the main thread because of observeOn, so touching the views
                        // here is allowed.
                        txt_starDescription.setText(horoscope.horoscope);
                        progressBar.setVisibility(View.GONE);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Concatenating with "" turns a null message into the text "null". The
                        // progress bar stays visible after a failure.
                        Toast.makeText(getContext(), ""+throwable.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                })
        );

    }
}
