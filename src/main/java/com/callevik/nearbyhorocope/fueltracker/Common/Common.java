package com.callevik.nearbyhorocope.fueltracker.Common;

import android.location.Location;

/**
 * Values shared between screens: the chosen sign, the device location the nearby search starts
 * from, and the Places key.
 */
public class Common {
    public static String starName;
    /**
     * MainActivity.onCreate sets this from the passive provider. It is null when the device has no
     * last fix.
     */
    public static Location current_location;
    public static String suggestionBaseKey = "YOUR_API_KEY";
}
