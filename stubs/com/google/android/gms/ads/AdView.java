// Stand-in for the Google Mobile Ads library (not served here): a banner view that stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain empty view, so a layout can hold it; no banner ever loads into it.
 */
public class AdView extends View {

    /**
     * A plain View here, not a ViewGroup as in the library.
     */
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // No ad service: the banner stays empty.
    }
}
