// Stand-in for the Google Places library (not served here): the answer to getPhoto().
package com.google.android.gms.location.places;

import android.graphics.Bitmap;

public final class PlacePhotoResponse {
    private final Bitmap bitmap;

    PlacePhotoResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
