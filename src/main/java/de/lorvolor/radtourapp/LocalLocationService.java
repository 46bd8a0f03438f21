/*
 * Runs as a started service that feeds fused location fixes into the trip controller. onCreate
 * connects a GoogleApiClient, and onConnected marks the connection, forwards the last known fix
 * and requests updates every five seconds. Each start intent switches forwarding on or off through
 * isLocationRunning. isGoogleApiConnected, kept up to date by the connection callbacks, decides
 * whether update requests reach the API now or wait for onConnected. Accepted fixes go to the
 * TripControllerImpl singleton, and the resulting TripData is broadcast under the keys in
 * BroadcastInfo.
 */
package de.lorvolor.radtourapp;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocalLocationService extends Service  
    implements LocationListener,
               GoogleApiClient.ConnectionCallbacks,
               GoogleApiClient.OnConnectionFailedListener {

  /** The GoogleApiClient */
  private GoogleApiClient mGoogleApiClient;
  /**
   * Set only by onConnected and cleared by suspension, failure and destroy; while it is false,
   * register and remove requests are logged and skipped.
   */
  private boolean isGoogleApiConnected = false;
  
  public static final String RUNNING_LOCATION = "RUNNING_LOCATION";

  /** Tag for Debugging */
  protected static final String TAG = "location-service";

  /** is the location service running ? */
  private boolean isLocationRunning = false;
  
  
  // Im Emulator noetig
  float debuggerDiffLon = 0f;
  float debuggerDiffLat = 0f;
  
  
  @Override
  public void onCreate() {
	  // Lifecycle errors are written to AppLog before being rethrown wrapped, so the service still
	  // fails but leaves a trace in the log file.
	  try {
		  onCreateIntern();
	  } catch (Exception e) {
		  String msg = getClass().getSimpleName() + "onCreateIntern: " + e.getClass().getSimpleName();
		  AppLog.error(msg, this);
		  throw new RuntimeException(msg, e);
	  }
  }
  
  protected void onCreateIntern() {
    super.onCreate();
    
    Log.i(TAG, getClass().getSimpleName() + "onCreate");
    AppLog.debug(getClass().getSimpleName() + "onCreate", this);
    
    isGoogleApiConnected = false;
    
    mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();

    mGoogleApiClient.connect();
   }


  @Override
  public void onDestroy() {
	  try {
		  onDestroyIntern();
	  } catch (Exception e) {
		  String msg = getClass().getSimpleName() + "onStopIntern: " + e.getClass().getSimpleName();
		  AppLog.error(msg, this);
		  throw new RuntimeException(msg, e);
	  }
  }
  protected void onDestroyIntern() {
	Log.d(TAG, getClass().getSimpleName() + "onDestroy");
	AppLog.debug(getClass().getSimpleName() + "onDestroy", this);
	  
    // Disconnecting the client invalidates it.
	if (isGoogleApiConnected) {
	    if (mGoogleApiClient.isConnected() ) {
            mGoogleApiClient.disconnect();
	    }
	}
	isGoogleApiConnected = false;
    mGoogleApiClient = null;
    super.onDestroy();
  }
  
  /**
   * Callback that fires when the Google API client has connected.
   */
  @Override
  public void onConnected(Bundle bundle) {
	  String msg = getClass().getSimpleName() + "onConnected";
	  AppLog.debug(msg, this);
	  isGoogleApiConnected = true;
	  
      // This fix is forwarded even when isLocationRunning is false, since nextLocation is called
      // directly instead of through onLocationChangedIntern.
      Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
	  if (mLastLocation != null) {
		  nextLocation(mLastLocation);
	  }
	  
	  // Updates are requested whatever isLocationRunning says, and onLocationChangedIntern drops
	  // fixes while it is false; this also serves a start intent that arrived before the
	  // connection existed.
	  registerLocationUpdate();
  }

  @Override
  public void onConnectionSuspended(int cause) {
	  isGoogleApiConnected = false;
	  // The connection has been interrupted.
	  String msg = getClass().getSimpleName() + "onConnectionSuspended";
	  AppLog.debug(msg, this);
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
	  isGoogleApiConnected = false;
	  String msg = getClass().getSimpleName() + "onConnectionFailed";
	  AppLog.debug(msg, this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
	  AppLog.debug(getClass().getSimpleName() + "onStartCommand", this);
	  // The intent must carry RUNNING_LOCATION as a Boolean; a missing value throws when unboxed.
	  boolean doLocationRunning = (Boolean)intent.getExtras().get(RUNNING_LOCATION);
	  if (doLocationRunning) {
	      enableLocation(intent);
	  } else {
		  disableLocation(intent);
	  }
      return START_REDELIVER_INTENT | START_NOT_STICKY;
  }

  // Convenience method for disabling location updates
  public void disableLocation(Intent intent) {
	  if (mGoogleApiClient == null) {
		  throw new RuntimeException("mGoogleApiClient == null");
	  }
	  isLocationRunning = false;
	  if (isGoogleApiConnected) {
	      LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	  } else {
		  String msg = getClass().getSimpleName() + "disableLocation: GoogleApi not connected";
		  AppLog.debug(msg, this);
	  }
  }

  // Convenience method for enabling location updates
  public void enableLocation(Intent intent) {
	  if (mGoogleApiClient == null) {
		  throw new RuntimeException("mGoogleApiClient == null");
	  }
	  // Before the client connects only the flag is set here, and onConnected then issues the
	  // request.
	  isLocationRunning = true;
	  registerLocationUpdate();
  }
  
  public void registerLocationUpdate() {
	  if (mGoogleApiClient == null) {
		  throw new RuntimeException("mGoogleApiClient == null");
	  }
	  if (isGoogleApiConnected) {
          LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
              createLocationRequest(), this);
	  } else {
		  String msg = getClass().getSimpleName() + "registerLocationUpdate: GoogleApi not connected";
		  AppLog.debug(msg, this);
	  }
  }

	@Override
	public IBinder onBind(Intent intent) {
		AppLog.debug(getClass().getSimpleName() + "onBind", this);
		// Binding is not supported; the service is driven only through start intents.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        // Fixes are requested every 5000 ms, accepted as often as every 2500 ms, at high accuracy.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(5000 / 2);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    	return mLocationRequest;
    }
    
  @Override
  public void onLocationChanged(Location location) {
	  try {
		  onLocationChangedIntern(location);
	  } catch (Exception e) {
		  String msg = getClass().getSimpleName() + "onLocationChanged: " + e.getClass().getSimpleName();
		  AppLog.error(msg, this);
		  throw new RuntimeException(msg, e);
	  }
  }
  
  public void onLocationChangedIntern(Location location) {
    Log.i(TAG, getClass().getSimpleName() + "onLocationChanged");
    AppLog.debug(getClass().getSimpleName() + "onLocationChanged", this);

    if (!isLocationRunning) {
		  String msg = getClass().getSimpleName() + "onLocationChangedIntern: isLocationRunning == false";
		  AppLog.debug(msg, this);
    	return;
    }
    
    // Both offsets are 0 unless changed, so fixes normally pass through unshifted.
    location.setLongitude(location.getLongitude() + debuggerDiffLon);
    location.setLatitude(location.getLatitude() + debuggerDiffLat);
    
    nextLocation(location);
    
  }

	private void nextLocation(Location location) {
		TripData data = TripControllerImpl.getSingleton(this).nextLocation(location);
		
	    Intent intent = new Intent(BroadcastInfo.TRIP_DATA_NOTIFICATION);
	    intent.putExtra(BroadcastInfo.TRIP_DATA, data);
	    sendBroadcast(intent);
	    
	    // The last location, with the current satellite count (-1 before any GNSS status), is
	    // stored on the TripData only after the broadcast has been sent.
	    data.setLastLocation(new MyLocation(location, Gps.Satellites));
	}
}
