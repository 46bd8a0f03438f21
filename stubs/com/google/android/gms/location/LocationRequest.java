/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.location;

/** How often fixes are wanted; the stand-in asks the GPS provider at the interval. */
public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval = 0;

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setFastestInterval(long fastestInterval) {
	}

	public void setPriority(int priority) {
	}
}
