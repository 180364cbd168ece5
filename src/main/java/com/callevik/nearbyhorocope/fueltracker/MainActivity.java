package com.callevik.nearbyhorocope.fueltracker;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.callevik.nearbyhorocope.fueltracker.Adapter.ViewPagerAdapter;
import com.callevik.nearbyhorocope.fueltracker.BroadcastReceiver.MyReceiver;
import com.callevik.nearbyhorocope.fueltracker.Common.Common;

/**
 * Main screen: the nearby Categories and Suggestions tabs, and the ways to the horoscope and the
 * fuel log. It also schedules the receiver that sends the horoscope and weather notifications.
 */
public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    Button btn_Horoscope, btn_FuelLog;
    SharedPreferences sharedPreferences;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This is the same preference file that MonthlyHoroscopeFragment reads.
        // "InitialFuelDetails" counts as false until something stores true.
        sharedPreferences = getSharedPreferences("MySharedPreference", Context.MODE_PRIVATE);

        // The suggestions tab searches around this location, so it is set before the tabs are
        // built.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // This is null when no provider has a last known location. Readers of
        // Common.current_location then get null.
        Common.current_location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        btn_Horoscope = (Button) findViewById(R.id.button_Horoscope);
        btn_FuelLog = (Button) findViewById(R.id.button_FuelLog);

        btn_Horoscope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HoroscopeMainActivity.class));
            }
        });

        // The vehicle details are asked for once; after they are saved the log opens directly.
        btn_FuelLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("InitialFuelDetails", false)) {
                    startActivity(new Intent(MainActivity.this, FuelLogActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, FuelDetailsActivity.class));
                }
            }
        });

        // MyReceiver compares the hour and minute of each broadcast with its saved times, so it
        // is broadcast every minute.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same Intent gives an equal PendingIntent on each onCreate.
        // setRepeating with it replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), 0);
        // The first broadcast fires at once, then one every 60 000 ms. RTC_WAKEUP wakes the device
        // for each.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pendingIntent);
    }

    /**
     * Tab position follows the order of addFragment: Categories is at 0 and Suggestions at 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(CategoriesFragment.getInstance(), "Categories");
        adapter.addFragment(SuggestionsFragment.getInstance(), "Suggestions");

        viewPager.setAdapter(adapter);
    }
}
