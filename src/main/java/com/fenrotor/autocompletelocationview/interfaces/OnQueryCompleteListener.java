/*
 * Callback for a place being picked or the query text cleared.
 */
package com.fenrotor.autocompletelocationview.interfaces;

import com.google.android.gms.location.places.Place;

public interface OnQueryCompleteListener {

	void onPlaceSelected(Place p);
	void onTextClear();
}
