/*
 * Holds one latitude/longitude pair as a mutable value with plain getters and setters; both read 0
 * until their setter is called, and no setter checks the range.
 */
package de.lorvolor.radtourapp;

import java.io.Serializable;

/** serialisierbarer Punkt der Strecke: Lat/Lon einer Basisposition */
public class TripPart implements Serializable {
	private double latitude = 0;
	private double longitude = 0;
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
