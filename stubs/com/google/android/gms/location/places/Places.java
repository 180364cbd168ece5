// Stand-in for the Google Places library (not served here): entry point handing out clients.
package com.google.android.gms.location.places;

import android.content.Context;

public final class Places {

    private Places() {
    }

    /**
     * The base URL is the system property "places.url" (default: the public Places web service),
     * read now. The options argument is not used.
     */
    public static GeoDataClient getGeoDataClient(Context context, Object options) {
        return new GeoDataClient(System.getProperty("places.url",
                "https://maps.googleapis.com/maps/api/place/"));
    }
}
