/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.maps.model;

/** A marker on a map: where it stands and its title. */
public final class Marker {
	public final LatLng position;
	public final String title;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
	}
}
