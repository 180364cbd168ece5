// Stand-in for the SimpleLocation library (not served here): the device's last known location.
package im.delight.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known fix from LocationManager each time it is asked, trying the GPS, network
 * and passive providers in that order. Without a fix (or without permission) both values are 0.
 */
public class SimpleLocation {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER
    };

    private final Context context;

    public SimpleLocation(Context context) {
        this.context = context;
    }

    public double getLatitude() {
        Location location = lastKnownLocation();
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastKnownLocation();
        return location == null ? 0.0 : location.getLongitude();
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for this provider, or no such provider: try the next one.
            }
        }
        return null;
    }
}
