/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/** A line on a map: the points and colour its options had when it was added. */
public final class Polyline {
	private final GoogleMap map;
	public final List<LatLng> points;
	public final int color;
	public final float zIndex;

	public Polyline(GoogleMap map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.zIndex = options.zIndex;
	}

	public void remove() {
		map.polylines.remove(this);
	}
}
