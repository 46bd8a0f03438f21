/*
 * Holds one position fix in plain fields so it can be serialized, and converts to and from an
 * Android Location and a map LatLng.
 */
package de.lorvolor.radtourapp;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/** serialisierbare Position: Lat/Lon, Hoehe, Genauigkeit und Anzahl Satelliten */
public class MyLocation implements Serializable {
	private Double lon = 0.0;
	private Double lat = 0.0;
	private Double alt = 0.0;
	private Float accuracy = 0f;
	/**
	 * -1 when no satellite count was given, as with the no-argument constructor.
	 */
	private int anzahlSatelliten = -1;
	public MyLocation() {
	}
	public MyLocation(Location aLocation, int anzSatelliten) {
		setLocation(aLocation);
		this.anzahlSatelliten = anzSatelliten;
	}
	/**
	 * The satellite count is not carried into the Location, and the provider name is fixed.
	 */
	public Location buildLocation() {
		Location l = new Location("ending point");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAltitude(alt);
		l.setAccuracy(accuracy);
		return l;
	}
	/**
	 * A null Location leaves all four values unchanged; the satellite count is never touched here.
	 */
	public void setLocation(Location aLocation) {
		if (aLocation != null) {
			this.lon = aLocation.getLongitude();
			this.lat = aLocation.getLatitude();
			this.alt = aLocation.getAltitude();
			this.accuracy = aLocation.getAccuracy();
		}
	}
	/**
	 * lat and lon must be non-null here, because LatLng takes primitive doubles and the boxed
	 * values are unboxed.
	 */
	public LatLng getLatLng() {
		return new LatLng( lat, lon );
	}
	public Double getLon() {
		return lon;
	}
	public void setLon(Double lon) {
		this.lon = lon;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getAlt() {
		return alt;
	}
	public void setAlt(Double alt) {
		this.alt = alt;
	}
	public Float getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}
	public int getAnzahlSatelliten() {
		return anzahlSatelliten;
	}
	public void setAnzahlSatelliten(int anzahlSatelliten) {
		this.anzahlSatelliten = anzahlSatelliten;
	}

}
