// Stand-in for the Google Places library (not served here): a place, used only as a type.
package com.google.android.gms.location.places;

/**
 * Declares no methods, unlike the library's Place with getId() and getName().
 */
public interface Place {
}
