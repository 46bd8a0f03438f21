/*
 * Holds the state of one trip: totals for distance, climb and riding time, the running and pause
 * flags, a base and a last location, and the TripPart points. It converts all of this to and from
 * a flat Properties table for storage. write2Properties writes every value as a string, each
 * location as four fields and the parts as index-numbered key pairs. readFromProperties reads them
 * back, sets missing timestamps to now and rebuilds the parts in index order. A default instance
 * starts out running and unpaused, with its start and last timestamps set to its creation time.
 */
package de.lorvolor.radtourapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class TripData implements Serializable {
	private double 		fahrstrecke 				= 0;				// in Metern
	/**
	 * Milliseconds of riding time banked up to the latest pause.
	 */
	private long 		dauerBisEndeLetzterPause 	= 0;
	/**
	 * Riding time in milliseconds with pauses left out, recomputed by the controller.
	 */
	private long 		dauer 						= 0;
	private double 		hoehenmeter 				= 0;
	/**
	 * Point from which riding time is counted since the start or the last continue.
	 */
	private Date 		lastTimestamp  				= new Date();
	private Date 		startzeit 					= new Date();
	private boolean 	tripPause 					= false;
	private boolean 	tripRunning 				= true;
	private boolean 	drawAllTrips 				= false;
	/**
	 * Meters from baseLocation to the most recent accepted fix.
	 */
	private double 		distanceLastBaseLocation 	= 0;
	private MyLocation 	lastLocation 				= null;
	private MyLocation 	baseLocation 				= null;
	private List<TripPart> tripParts 				= new ArrayList<TripPart>();
	/**
	 * Prefix of the part keys, which have the form tripPart_<index>_baseLongitude and
	 * tripPart_<index>_baseLatitude.
	 */
	final String TRIP_PARTS = "tripPart_"; 
	
	public TripData(){
	}
	public TripData(Properties p){
		readFromProperties(p);
	}
	
	/**
	 * Splits the key on '_' and '.' and parses the second token. Example: tripPart_3_baseLongitude
	 * gives the tokens tripPart, 3 and baseLongitude, so the result is 3. A non-numeric index
	 * throws a RuntimeException that names the key.
	 */
	private int findIxInKey(String s) {
		StringTokenizer t = new StringTokenizer(s,"_.");
		t.nextToken();					// tripPart
		String indexStr = t.nextToken();
		try {
			int index = Integer.valueOf(indexStr);
			return index;
		}
		catch (Exception e){
			throw new RuntimeException("Property "+s+" defekt.");
		}
	}
	/**
	 * Properties iterates in no set order, so parts are collected in a TreeMap keyed by numeric
	 * index. That places index 10 after index 2, and gaps in the numbering simply close up. A
	 * longitude key with no matching latitude makes Double.valueOf fail on null.
	 */
	private ArrayList findParts(Properties p) {
		ArrayList tripParts = new ArrayList();
		SortedMap<Integer,TripPart> map = new TreeMap<Integer,TripPart>();
		for (Iterator<String> e = p.stringPropertyNames().iterator(); e.hasNext();) {
			String s = e.next();
			if (s.startsWith(TRIP_PARTS) && s.endsWith("_baseLongitude")){
				int index = findIxInKey(s);
				String latKeyName = TRIP_PARTS+index+"_baseLatitude";
				double lat = Double.valueOf((String) p.get(latKeyName));
				double lon = Double.valueOf((String) p.get(s));
				TripPart part = new TripPart();
				part.setLatitude(lat);
				part.setLongitude(lon);
				map.put(index, part);
			}
		}
		Iterator<TripPart> iter = map.values().iterator();
		for (; iter.hasNext();) {
			TripPart part = iter.next();
			tripParts.add(part);
		}
		return tripParts;
	}

	/**
	 * Boolean.valueOf of a missing key is false, so an absent tripPause or tripRunning reads as
	 * false. drawAllTrips keeps its current value when its key is absent.
	 */
	public void readFromProperties(Properties p) {
		fahrstrecke 							= Util.string2Double(p.getProperty("fahrstrecke"));
		dauerBisEndeLetzterPause				= Util.string2Long(p.getProperty("dauerBisEndeLetzterPause"));
		dauer									= Util.string2Long(p.getProperty("dauer"));
		hoehenmeter								= Util.string2Double(p.getProperty("hoehenmeter"));
		startzeit								= Util.string2Date(p.getProperty("startzeit"));
		if (startzeit==null)
			startzeit = new Date();
		lastTimestamp							= Util.string2Date(p.getProperty("lastTimestamp"));
		if (lastTimestamp==null)
			lastTimestamp = new Date();
		tripPause								= Boolean.valueOf(p.getProperty("tripPause")).booleanValue();
		tripRunning								= Boolean.valueOf(p.getProperty("tripRunning")).booleanValue();
		String drawAllTripsStr					= p.getProperty("drawAllTrips");
		if (drawAllTripsStr!=null){
			drawAllTrips						= Boolean.valueOf(drawAllTripsStr);
		}
		distanceLastBaseLocation				= Util.string2Double(p.getProperty("distanceLastBaseLocation"));

		double baseLongitude					= Util.string2Double(p.getProperty("baseLongitude"));
		// Only a stored longitude above 1 restores a location; otherwise the field keeps its
		// current value, which is null on a fresh instance.
		if (baseLongitude>1){
			baseLocation = new MyLocation();
			baseLocation.setLon(Util.string2Double(p.getProperty("baseLongitude")));
			baseLocation.setLat(Util.string2Double(p.getProperty("baseLatitude")));
			baseLocation.setAlt(Util.string2Double(p.getProperty("baseAltitude")));
			baseLocation.setAccuracy((float) Util.string2Double(p.getProperty("baseAccuracy")));
		}
		double lastLongitude					= Util.string2Double(p.getProperty("lastLongitude"));
		if (lastLongitude>1){
			lastLocation = new MyLocation();
			lastLocation.setLon(Util.string2Double(p.getProperty("lastLongitude")));
			lastLocation.setLat(Util.string2Double(p.getProperty("lastLatitude")));
			lastLocation.setAlt(Util.string2Double(p.getProperty("lastAltitude")));
			lastLocation.setAccuracy((float) Util.string2Double(p.getProperty("lastAccuracy")));
		}
		tripParts								= findParts(p);
	}
	/**
	 * Timestamps are stored as numbers through Util.date2Long. The readable Klartext copies are
	 * only written and are never read back by readFromProperties.
	 */
	public Properties write2Properties() {
		Properties p = new Properties();
		p.put("fahrstrecke", ""+this.fahrstrecke+"");
		p.put("dauerBisEndeLetzterPause", ""+this.dauerBisEndeLetzterPause+"");
		p.put("dauer", ""+this.dauer+"");
		p.put("hoehenmeter", ""+this.hoehenmeter+"");
		p.put("startzeit", ""+Util.date2Long(this.startzeit)+"");
		p.put("lastTimestamp", ""+Util.date2Long(this.lastTimestamp)+"");
		p.put("startzeitKlartext", ""+Util.date2String_complete(this.startzeit)+"");
		p.put("lastTimestampKlartext", ""+Util.date2String_complete(this.lastTimestamp)+"");
		p.put("tripPause", ""+this.tripPause+"");
		p.put("tripRunning", ""+this.tripRunning+"");
		p.put("drawAllTrips", ""+this.drawAllTrips+"");
		p.put("distanceLastBaseLocation", ""+this.distanceLastBaseLocation+"");
		MyLocation baseL = this.baseLocation;
		// A null location is written using the values of a new MyLocation, so every key is always
		// present.
		if (baseL==null)
			baseL = new MyLocation();
		p.put("baseLongitude", ""+baseL.getLon()+"");
		p.put("baseLatitude", ""+baseL.getLat()+"");
		p.put("baseAltitude", ""+baseL.getAlt()+"");
		p.put("baseAccuracy", ""+baseL.getAccuracy()+"");
		MyLocation lastL = this.lastLocation;
		if (lastL==null)
			lastL = new MyLocation();
		p.put("lastLongitude", ""+lastL.getLon()+"");
		p.put("lastLatitude", ""+lastL.getLat()+"");
		p.put("lastAltitude", ""+lastL.getAlt()+"");
		p.put("lastAccuracy", ""+lastL.getAccuracy()+"");
		if (tripParts!=null){
			// Parts are numbered from 0 in list order, and findParts restores that order.
			for (int i = 0; i < tripParts.size(); i++) {
				TripPart part = tripParts.get(i);
				p.put(TRIP_PARTS+i+"_baseLongitude",""+part.getLongitude());
				p.put(TRIP_PARTS+i+"_baseLatitude",""+part.getLatitude());
			}
		}
		return p;
	}
	public double getDistanceLastBaseLocation() {
		return distanceLastBaseLocation;
	}
	public void setDistanceLastBaseLocation(double distanceLastBaseLocation) {
		this.distanceLastBaseLocation = distanceLastBaseLocation;
	}

	public boolean isTripPause() {
		return tripPause;
	}
	public void setTripPause(boolean tripPause) {
		this.tripPause = tripPause;
	}
	public boolean isTripRunning() {
		return tripRunning;
	}
	public void setTripRunning(boolean tripRunning) {
		this.tripRunning = tripRunning;
	}
	/**
	 * @return in Metern
	 */
	public double getFahrstrecke() {
		return fahrstrecke;
	}
	public String getFahrstreckeStrInKm() {
		// Divides the meters by 1000 before formatting. Example: 12345 m becomes 12.345 km.
		return Util.double2StringNachkomma1(getFahrstrecke()/1000.0);
	}
	public void setFahrstrecke(double fahrstrecke) {
		this.fahrstrecke = fahrstrecke;
	}
	public long getDauer() {
		return dauer;
	}
	public Date getDauerAsDate() {
		// Wraps the duration in milliseconds as a Date counted from the epoch.
		return new Date(getDauer());
	}
	public String getDauerStr() {
		return Util.long2Time(getDauer());
	}
	public void setDauer(long dauer) {
		this.dauer = dauer;
	}
	/**
	 * @return in Metern
	 */
	public double getHoehenmeter() {
		return hoehenmeter;
	}
	public String getHoehenmeterStr() {
		return Util.double2StringNachkomma0(hoehenmeter);
	}


	public void setHoehenmeter(double hoehenmeter) {
		this.hoehenmeter = hoehenmeter;
	}

	public Date getStartzeit() {
		return startzeit;
	}
	public String getStartzeitStr() {
		return Util.date2String_short(getStartzeit());
	}

	public Date getLastTimestamp() {
		return lastTimestamp;
	}

	public void setLastTimestamp(Date lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}

	public void setStartzeit(Date startzeit) {
		this.startzeit = startzeit;
	}

	public long getDauerBisEndeLetzterPause() {
		return dauerBisEndeLetzterPause;
	}

	public void setDauerBisEndeLetzterPause(long dauerBisEndeLetzterPause) {
		this.dauerBisEndeLetzterPause = dauerBisEndeLetzterPause;
	}

	public List<TripPart> getTripParts() {
		// Returns the live list, which the controller appends to directly.
		return tripParts;
	}

	public void setTripParts(List<TripPart> tripParts) {
		this.tripParts = tripParts;
	}

	public MyLocation getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(MyLocation lastLocation) {
		this.lastLocation = lastLocation;
	}

	public MyLocation getBaseLocation() {
		return baseLocation;
	}

	public void setBaseLocation(MyLocation baseLocation) {
		this.baseLocation = baseLocation;
	}

	public boolean isDrawAllTrips() {
		return drawAllTrips;
	}

	public void setDrawAllTrips(boolean drawAllTrips) {
		this.drawAllTrips = drawAllTrips;
	}
}
