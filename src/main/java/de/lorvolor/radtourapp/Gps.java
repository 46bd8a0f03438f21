/*
 * Tracks how many satellites GNSS status reports: StartTracking registers a callback that stores
 * each new count in the static Satellites field, which stays -1 until the first status update
 * arrives.
 */
package de.lorvolor.radtourapp;

import android.app.Activity;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;

public class Gps {
	
	private static Location Location;
	public static int Satellites = -1;

	public static void StartTracking(final Activity activity) {
		final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

	    // Counts the satellites reported by the GNSS status
	    GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
            public void onSatelliteStatusChanged(GnssStatus status) {
                	Satellites = status.getSatelliteCount();
	      }
		};
		locationManager.registerGnssStatusCallback(gnssStatusCallback);
	    
	}
}
