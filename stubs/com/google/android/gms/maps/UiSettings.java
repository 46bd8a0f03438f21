/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.maps;

/** The map's controls and gestures: nothing is drawn, so nothing is kept. */
public class UiSettings {
	/**
	 * All setters ignore the flag, unlike Play services.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
