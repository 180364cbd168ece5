// Stand-in for the Google Places library (not served here): the answer to getPlacePhotos().
package com.google.android.gms.location.places;

public final class PlacePhotoMetadataResponse {
    private final PlacePhotoMetadataBuffer photoMetadata;

    PlacePhotoMetadataResponse(PlacePhotoMetadataBuffer photoMetadata) {
        this.photoMetadata = photoMetadata;
    }

    public PlacePhotoMetadataBuffer getPhotoMetadata() {
        return photoMetadata;
    }
}
