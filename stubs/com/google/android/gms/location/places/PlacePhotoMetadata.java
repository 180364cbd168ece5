// Stand-in for the Google Places library (not served here): one photo of a place, by reference.
package com.google.android.gms.location.places;

/**
 * Holds the photo reference from the place details; GeoDataClient.getPhoto() fetches it.
 */
public final class PlacePhotoMetadata {
    /**
     * There are no getters such as getMaxWidth(), which the library's class has.
     */
    final String photoReference;
    final int maxWidth;

    PlacePhotoMetadata(String photoReference, int maxWidth) {
        this.photoReference = photoReference;
        this.maxWidth = maxWidth;
    }
}
