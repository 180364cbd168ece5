/*
 * Shows a fullscreen splash screen, starts Crashlytics through Fabric and begins loading an
 * interstitial ad, then asks for five runtime permissions if any is missing. Whether it goes
 * straight on or waits for the permission result, it waits 4000 ms and then opens MainActivity. It
 * first shows the ad if the ad has loaded by then, and opens MainActivity when the ad is closed.
 * The mInterstitialAd field is shared: requestInterstitial replaces it, so every isLoaded check
 * looks at the most recently requested ad.
 */
package com.callevik.nearbyhorocope.fueltracker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {
    private static final int MY_PERMISSION_REQUEST = 1;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so errors raised while
        // building the screen can be reported.
        Fabric.with(this,new Crashlytics());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);


        //for Requesting Interstitial Ads
        requestInterstitial();


        // The request is made when any of the five permissions is missing; only when all are
        // granted does the else branch run.
        if(ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            // The result comes back through onRequestPermissionsResult, which runs the same
            // delayed ad-then-MainActivity flow that the else branch runs here.
            ActivityCompat.requestPermissions(SplashActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSION_REQUEST);
        }
        else {
            // The 4000 ms delay is the splash duration and also the time the ad requested above
            // has to load. If it hasn't loaded by then, the user goes on without seeing it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // MainActivity is started only from onAdClosed on this path, so the splash
                        // stays visible behind the ad until the user dismisses it.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // A fresh ad is requested before leaving, replacing the instance
                                // that was just shown.
                                requestInterstitial();
                                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    else {
                        requestInterstitial();
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
            },4000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code of 1 or more passes this check. grantResults is not read, so the
        // delayed flow runs the same way whether the permissions were granted or denied.
        if (requestCode >= MY_PERMISSION_REQUEST) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                requestInterstitial();
                                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    else {
                        requestInterstitial();
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
            },4000);
        }
    }
    /**
     * Each call builds a new InterstitialAd and overwrites the field. The ad unit id comes from
     * the interstitial_ad_id string resource, and loadAd returns before the ad is ready, which is
     * why callers check isLoaded later.
     */
    public void requestInterstitial(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
