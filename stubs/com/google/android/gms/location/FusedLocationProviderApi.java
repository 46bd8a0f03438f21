/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Hands on to the platform's GPS provider. */
public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> registered =
			new HashMap<LocationListener, android.location.LocationListener>();

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation(GoogleApiClient client) {
		return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		android.location.LocationListener platformListener = registered.get(listener);
		if (platformListener == null) {
			platformListener = listener::onLocationChanged;
			registered.put(listener, platformListener);
		}
		// Only the GPS provider and the request's interval are used; the fastest interval and
		// priority are ignored, unlike the fused provider, which takes them into account.
		locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, platformListener);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener platformListener = registered.remove(listener);
		if (platformListener != null) {
			locationManager(client).removeUpdates(platformListener);
		}
	}
}
