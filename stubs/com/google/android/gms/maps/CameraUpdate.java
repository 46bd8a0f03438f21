/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Changes the parts of the camera position that it holds (the others are null). */
public final class CameraUpdate {
	private final LatLng target;
	private final Float zoom;
	private final Float bearing;

	CameraUpdate(LatLng target, Float zoom, Float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}

	CameraPosition applyTo(CameraPosition p) {
		return new CameraPosition(target != null ? target : p.target,
				zoom != null ? zoom : p.zoom,
				bearing != null ? bearing : p.bearing);
	}
}
