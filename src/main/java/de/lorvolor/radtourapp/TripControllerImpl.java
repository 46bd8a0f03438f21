/*
 * Tracks a single bike trip through a lazily created singleton that holds the current TripData.
 * Location fixes and time pings update the trip's elapsed time, distance and climb. Fixes change
 * the totals only while the trip is running and not paused. A new trip and every eleventh counted
 * fix save the state to the current-trip file through FileUtil, while stopping writes a history
 * file instead. Starting, loading a running trip and stopping each send LocalLocationService an
 * intent with a start or stop flag, and pause and continue keep dauerBisEndeLetzterPause and
 * lastTimestamp so that dauer leaves out paused time.
 */
package de.lorvolor.radtourapp;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import java.util.Date;
import java.util.Properties;

public class TripControllerImpl implements TripController {
	protected static final String TAG = "controller-activity";
	/**
	 * Created on the first getSingleton call and reused for the life of the process.
	 */
	private static TripControllerImpl singleton = null;
	private TripData tripData = new TripData();
	/**
	 * Fixes whose getAccuracy is above 12 (meters for Android Location) are ignored for distance
	 * and climb.
	 */
	private static float MAX_ERLAUBTE_UNGENAUIGKEIT = 12;
	/**
	 * Counts fixes handled while the trip runs unpaused; it is reset by startNewTrip and after
	 * each backup.
	 */
	private int count2NextBackup = 0;
	private Context context;


	private TripControllerImpl(Context aContext) {
		context = aContext;
	}

	/**
	 * Only the first caller's context is kept for file and service access; later calls ignore
	 * their argument and return the same instance.
	 */
	public static TripControllerImpl getSingleton(Context aContext){
		if (singleton==null){
			singleton = new TripControllerImpl(aContext);
		}
		return singleton;
	}

	@Override
	public boolean isTripPause() {
		return tripData.isTripPause();
	}

	@Override
	public boolean isTripRunning() {
		return tripData.isTripRunning();
	}

	@Override
	public void storeData() {
		Log.i(TAG, "storeData");
		Properties p = tripData.write2Properties();
		FileUtil.writeCurrentTripDataExtern(context, p);
	}

	@Override
	public void loadData() {
		Log.i(TAG, "loadData");
		Properties p = FileUtil.readCurrentTripDataExtern(context);
		tripData.readFromProperties(p);
		// Location updates are requested again after a reload only when the stored trip is still
		// running.
		if (tripData.isTripRunning()){
			informLocationService(true);
		}
	}

	@Override
	public TripData startNewTrip() {
		// A fresh TripData starts running and unpaused with its timestamps set to now; saving it
		// at once overwrites the previous current-trip file.
		this.tripData = new TripData();
		count2NextBackup = 0;
		storeData();
		informLocationService(true);
		return tripData;
	}

	private void informLocationService(boolean start) {
		Intent intent = new Intent(context, LocalLocationService.class);
		// The flag is true to start and false to stop; startService delivers the intent whether or
		// not the service is already running.
		intent.putExtra(LocalLocationService.RUNNING_LOCATION, start);
		context.startService(intent);
	}

	private void logLocation(Location nextLocation){
		StringBuffer b = new StringBuffer();

		if (nextLocation==null){
			b.append("logLocation for next Location==null");
		}
		else{
			b.append("altitude="+nextLocation.getAltitude());
			b.append(", latitude="+nextLocation.getLatitude());
			b.append(", longitude="+nextLocation.getLongitude());
			b.append(", accuracy="+nextLocation.getAccuracy());
		}
		AppLog.debug(b.toString(), context);
	}

	@Override
	public TripData nextLocation(Location nextLocation) {
		logLocation(nextLocation);
		int anzahlSatelliten = Gps.Satellites;
		// The first fix seen is kept as lastLocation even when the trip is paused or stopped, and
		// this method does not replace it later.
		if (tripData.getLastLocation()==null){
			tripData.setLastLocation(new MyLocation(nextLocation,anzahlSatelliten));
		}

		if (!tripData.isTripRunning()){
			return tripData;
		}
		if (tripData.isTripPause()){
			return tripData;
		}

		// Time is brought up to date before distance, so the returned data reflects this fix's
		// moment.
		calculateTime();
		calculateDistance(nextLocation);
		count2NextBackup++;
		// The counter reaches 11 on the eleventh counted fix, which triggers a save and a reset to
		// 0.
		if (count2NextBackup>10) {
			storeData();
			count2NextBackup=0;
		}

		return tripData;
	}

	@Override
	public TripData getTripData() {
		return tripData;
	}

	public void setTripData(TripData tripData) {
		this.tripData = tripData;
	}

	/* (non-Javadoc)
	 * @see de.lorvolor.radtourapp.TripController#continueTrip()
	 */
	@Override
	public TripData continueTrip(){			// von Pause zurück auf Fahrt
		// Moving lastTimestamp to now keeps the paused interval out of later calculateTime
		// results.
		if (!tripData.isTripRunning()){
			throw new RuntimeException("Wrong state in continueTrip");
		}
		tripData.setTripPause(false);
		Date now = new Date();
		tripData.setLastTimestamp(now);
		return tripData;
	}

	/* (non-Javadoc)
	 * @see de.lorvolor.radtourapp.TripController#pauseTrip()
	 */
	@Override
	public TripData pauseTrip(){		// von Fahrt auf Pause
		if (!tripData.isTripRunning()){
			throw new RuntimeException("Wrong state in pauseTrip");
		}
		// Adds the riding time since lastTimestamp to the banked total. Example: 600000 ms banked
		// and a start 30 minutes ago give 600000 + 1800000 = 2400000 ms for both fields.
		tripData.setTripPause(true);
		if (tripData.getLastTimestamp()==null){
			throw new RuntimeException("tripData.getLastTimestamp()==null");
		}
		long lastTimestamp = tripData.getLastTimestamp().getTime();
		Date now = new Date();
		long diff = now.getTime()-lastTimestamp;
		tripData.setLastTimestamp(now);
		tripData.setDauerBisEndeLetzterPause(tripData.getDauerBisEndeLetzterPause()+diff);
		tripData.setDauer(tripData.getDauerBisEndeLetzterPause());
		return tripData;
	}


	/* (non-Javadoc)
	 * @see de.lorvolor.radtourapp.TripController#stopTrip()
	 */
	@Override
	public TripData stopTrip(){
		// Runs before the flags are cleared so the final dauer includes the time since
		// lastTimestamp; if the trip is paused, dauer stays at its pause value.
		calculateTime();
		tripData.setTripRunning(false);
		tripData.setTripPause(false);

		Properties p = tripData.write2Properties();
		FileUtil.writeHistorieFile(tripData, p, context);

		informLocationService(false);

		return tripData;
	}

	/**
	 * Sets dauer to the banked time plus now minus lastTimestamp, without moving lastTimestamp, so
	 * repeated calls recompute from the same base. Example: 600000 banked and 5 minutes elapsed
	 * give 900000.
	 */
	private void calculateTime() {
		if (isTripPause())
			return;
		if (!isTripRunning())
			return;
		Date now = new Date();
		long nowLong = now.getTime();
		long startLong = tripData.getLastTimestamp().getTime();
		long diff = nowLong-startLong;
		tripData.setDauer(tripData.getDauerBisEndeLetzterPause()+diff);
	}


	/**
	 * Adds the distance to the last base location once it exceeds 20 m,
	 * only with at least 7 satellites and sufficient accuracy.
	 */
	synchronized private void calculateDistance(Location mCurrentLocation){
		int anzSatelliten = Gps.Satellites;
		if (anzSatelliten<7)
			return;
		if (mCurrentLocation.getAccuracy()>MAX_ERLAUBTE_UNGENAUIGKEIT)
			return;
		// The first usable fix becomes the base and the first TripPart and adds no distance.
		if (tripData.getBaseLocation()==null){
			tripData.setBaseLocation(new MyLocation(mCurrentLocation,anzSatelliten));
			TripPart p = new TripPart();
			p.setLatitude(tripData.getBaseLocation().getLat());
			p.setLongitude(tripData.getBaseLocation().getLon());
			tripData.getTripParts().add(p);
			return;
		} else {
			double currentLongitude = mCurrentLocation.getLongitude();
			double currentLatitude = mCurrentLocation.getLatitude();
			double baseLongitude = tripData.getBaseLocation().getLon();
			double baseLatitude = tripData.getBaseLocation().getLat();
			float res[] = new float[1];
			Location.distanceBetween(baseLatitude, baseLongitude, currentLatitude, currentLongitude, res);
			double distance = res[0];
			// Stored even when 20 m or less, so it holds the current offset from the base.
			tripData.setDistanceLastBaseLocation(distance);
			// The base moves only after more than 20 m, so jitter around it is not summed.
			// Example: 15 m and then 25 m from the same base adds 25, not 40.
			if (distance>20){
				double altLastBase = tripData.getBaseLocation().getAlt();
				double altCurrentLocation = mCurrentLocation.getAltitude();
				// Only rises of more than 2 m since the base count toward climb, and descents are
				// ignored. Example: base 100, current 103.5 adds 3.5; current 101.5 adds nothing.
				if (altCurrentLocation>altLastBase){
					double hoehenmeterSum = tripData.getHoehenmeter();
					double diff = altCurrentLocation-altLastBase;
					if (diff>2){
						hoehenmeterSum += diff;
						AppLog.debug("hoehenmeterSum = "+hoehenmeterSum, context);
						tripData.setHoehenmeter(hoehenmeterSum);
					}
				}
				double sumDistance = tripData.getFahrstrecke()+distance;
				tripData.setFahrstrecke(sumDistance);
				tripData.setBaseLocation(new MyLocation(mCurrentLocation,anzSatelliten));
				TripPart p = new TripPart();
				p.setLatitude(tripData.getBaseLocation().getLat());
				p.setLongitude(tripData.getBaseLocation().getLon());
				tripData.getTripParts().add(p);
			}
		}
	}

	@Override
	public TripData timePing() {
		calculateTime();
		return tripData;
	}
}
