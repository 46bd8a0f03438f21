package de.lorvolor.radtourapp;

import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import java.util.Iterator;

public class Gps {
	
	private static Location Location;
	public static int Satellites = -1;

	public static void StartTracking(final Activity activity) {
		final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

	    // Counts the satellites reported by the GPS status
	    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
            public void onGpsStatusChanged(int event) {
            	if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS || event == GpsStatus.GPS_EVENT_FIRST_FIX) {
            		GpsStatus status = locationManager.getGpsStatus(null);
            		Iterable<GpsSatellite> sats = status.getSatellites();
                	Satellites = 0;
                	Iterator<GpsSatellite> it = sats.iterator();
                	while (it.hasNext()) {
                		GpsSatellite sat = it.next();
                		Satellites += 1;
                	}
	      }
	      }
		};
		locationManager.addGpsStatusListener(gpsStatusListener);
	    
	}
}
