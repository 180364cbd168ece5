// Stand-in for the Google Places library (not served here): place photos over the Places web
// service (details/json for the photo references, photo for the image bytes).
package com.google.android.gms.location.places;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Requests run on a background thread; listeners added to the returned tasks run on the main
 * thread. An HTTP error or unreadable answer fails the task.
 */
public class GeoDataClient {
    private static final int DEFAULT_MAX_WIDTH = 400;
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "places-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String baseUrl;

    GeoDataClient(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * Lists the photos of a place; a place without photos (or unknown) gives an empty buffer.
     */
    public Task<PlacePhotoMetadataResponse> getPlacePhotos(final String placeId) {
        // In this stub, place details are fetched over plain HTTP from the places.url base on a
        // daemon thread pool, unlike the library, which goes through Google Play services.
        return Tasks.call(BACKGROUND, new Callable<PlacePhotoMetadataResponse>() {
            @Override
            public PlacePhotoMetadataResponse call() throws Exception {
                String json = new String(get(baseUrl + "details/json?placeid=" + encode(placeId)), "UTF-8");
                List<PlacePhotoMetadata> photos = new ArrayList<>();
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                JsonObject result = root.has("result") ? root.getAsJsonObject("result") : null;
                if (result != null && result.has("photos")) {
                    JsonArray array = result.getAsJsonArray("photos");
                    for (JsonElement element : array) {
                        JsonObject photo = element.getAsJsonObject();
                        int width = photo.has("width") ? photo.get("width").getAsInt() : DEFAULT_MAX_WIDTH;
                        photos.add(new PlacePhotoMetadata(photo.get("photo_reference").getAsString(), width));
                    }
                }
                return new PlacePhotoMetadataResponse(new PlacePhotoMetadataBuffer(photos));
            }
        });
    }

    /**
     * Downloads one photo and decodes it; the task fails if the bytes are not an image.
     */
    public Task<PlacePhotoResponse> getPhoto(final PlacePhotoMetadata photoMetadata) {
        return Tasks.call(BACKGROUND, new Callable<PlacePhotoResponse>() {
            @Override
            public PlacePhotoResponse call() throws Exception {
                byte[] bytes = get(baseUrl + "photo?maxwidth=" + photoMetadata.maxWidth
                        + "&photoreference=" + encode(photoMetadata.photoReference));
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IOException("Photo could not be decoded");
                }
                return new PlacePhotoResponse(bitmap);
            }
        });
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
