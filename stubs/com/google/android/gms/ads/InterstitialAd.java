// Stand-in for the Google Mobile Ads library (not served here): a full-screen ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * There is no ad service here, so loadAd() never produces an ad, isLoaded() is always false and
 * show() has nothing to show.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        // The context is not needed: nothing is ever displayed.
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The library reports a failed load to the listener; here the listener never hears anything.
     */
    public void loadAd(AdRequest adRequest) {
        // No ad service: the request is dropped and the ad stays unloaded.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is ever loaded, so there is nothing to show.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
