// Stand-in for the Google Mobile Ads library (not served here): ad event callbacks.
package com.google.android.gms.ads;

/**
 * Callbacks for an ad. No ad ever loads here, so nothing calls them; subclasses may override.
 */
public class AdListener {

    /**
     * Only onAdClosed exists here; the library's AdListener also has load and failure callbacks.
     */
    public void onAdClosed() {
    }
}
