/*
 * Runs the bike-trip map screen: onCreate starts GPS tracking, keeps the screen on, inflates the
 * map layout into its container and creates the map. onStart starts a background thread that, once
 * a second while the activity is resumed, pings the controller and refreshes the duration text on
 * the UI thread. onResume loads stored data, registers a receiver for trip-data broadcasts and
 * redraws everything, while onPause stores data and unregisters it. The buttons call the
 * controller, whose returned TripData drives updateGui. Each lifecycle override delegates to an
 * Intern method and reports any exception by log and toast.
 */
package de.lorvolor.radtourapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class TripMapActivity extends FragmentActivity {
	
	protected static final String TAG = "main-activity";

	private TripController controller;
	
	private MyGoogleMap mMap;
	
	/**
	 * Written on the UI thread (true in onResumeIntern, false in onPauseIntern) and read by the
	 * timer thread and the receiver path; both GUI update methods do nothing while it is false.
	 */
	private boolean isResumed = false;
	/**
	 * Each onStartIntern creates a new thread here, and onStopIntern interrupts and clears it, so
	 * one start/stop pair owns one thread.
	 */
	private Thread myThread = null;
	
	// some default values
	public TripMapActivity(){
		isResumed = false;
		// The controller is taken from TripControllerImpl.getSingleton with this activity before
		// onCreate runs, so every lifecycle and button method can use it.
		controller = TripControllerImpl.getSingleton(this);
	}

	// die Activity 
	@Override
	protected void onCreate(Bundle savedInstanceState){
		try {
			onCreateIntern(savedInstanceState);		
		} catch (Exception e){
			// The label has no separator after the class name, giving text such as
			// "TripMapActivityonCreateIntern: NullPointerException".
			String msg = this.getClass().getSimpleName() + "onCreateIntern: " + e.getClass().getSimpleName(); 
			AppLog.error(msg, this);
			Util.logOnScreen(msg, this);
		}
	}

	// die Activity 
	protected void onCreateIntern(Bundle savedInstanceState){
		// super.onCreate is called inside the intern method, so a failure there is also caught and
		// reported by the wrapper.
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, this.getClass().getSimpleName() + "onCreate");
		AppLog.debug(this.getClass().getSimpleName() + "onCreate", this);
		
		setContentView(R.layout.activity_trip_map);

		// Initialize for GPS
		Gps.StartTracking(this);
		
		// Force the screen to stay on, rather than letting it dim and shut off
		// while the user is ridding.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// zweites Layout in the Maincontainerlayout einblenden
		FrameLayout mapContainer = (FrameLayout) findViewById(R.id.mapContainer);
		LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent and then added to mapContainer, so the map layout exists in
		// the view tree before createMap looks up its fragment.
		FrameLayout mapLayout = (FrameLayout) inflate.inflate(R.layout.activity_maps, null);
		mapContainer.addView(mapLayout);
		
		// jetzt können wir hier die Karte zeichnen
		mMap = MyGoogleMap.createMap(this.getSupportFragmentManager(), this);
	}
	
	@Override
	protected void onStart(){
		// errors are only logged
		try {
			onStartIntern();
		} catch (Exception e){
			String msg = this.getClass().getSimpleName() + "onStartIntern: " + e.getClass().getSimpleName();
			AppLog.error(msg, this);
			Util.logOnScreen(msg, this);
		}
	}
	
	protected void onStartIntern(){
		super.onStart();
		Log.i(TAG, this.getClass().getSimpleName() + "onStart");
		
		// start thread
		Runnable r = new CountDownRunner();
		myThread = new Thread(r);
		// A fresh thread is needed on each start because onStopIntern interrupts the previous one
		// and a Java thread cannot be restarted.
		myThread.start();
	}
	
	@Override
	 protected void onPause() {
		// errors are only logged
		try {
			onPauseIntern();
		} catch (Exception e){
			String msg = this.getClass().getSimpleName() + "onPauseIntern: " + e.getClass().getSimpleName();
			AppLog.error(msg, this);
			Util.logOnScreen(msg, this);
		}
	}

	protected void onPauseIntern(){
		super.onPause();
		
		// save data on device
		Log.i(TAG, "onPause");
		// Data is stored before the flag drops, while the controller still holds the current trip.
		controller.storeData();
        
        // counting for UI
        isResumed = false;
        
        // stop receiver
        unregisterReceiver(receiver);
	}
	
	
	@Override
	public void onResume(){
		// errors are only logged
		try {
			onResumeIntern();		
		} catch (Exception e){
			String msg = this.getClass().getSimpleName() + "onResume: " + e.getClass().getSimpleName();
			AppLog.error(msg, this);
			Util.logOnScreen(msg, this);
		}
	}
	
	public void onResumeIntern(){
		super.onResume();
		Log.i(TAG, "onResume");
		
		// Set before updateGui at the end of this method, because updateGui skips all work while
		// isResumed is false.
		isResumed = true;
		
		// force load from device
		controller.loadData();
		
		// onStopIntern sets mMap to null, so after a stop and restart the map is created again
		// here.
		if (mMap == null){
			mMap = MyGoogleMap.createMap(this.getSupportFragmentManager(), this);			
		}
		
		// declare Receiver
		registerReceiver(receiver, new IntentFilter(BroadcastInfo.TRIP_DATA_NOTIFICATION));
		
		// updateGui tripData
		TripData tripData = controller.getTripData();
		updateGui(tripData);
	}
	
	@Override
	protected void onStop() {
		// errors are only logged
		try {
			onStopIntern();
		} catch (Exception e){
			String msg = this.getClass().getSimpleName() + "onStopIntern: " + e.getClass().getSimpleName();
			AppLog.error(msg, this);
			Util.logOnScreen(msg, this);
		}
	}
	
	protected void onStopIntern(){
		super.onStop();
		Log.i(TAG, this.getClass().getSimpleName() + "onStop");
		
		// stop thread, onStart starts a new one
		myThread.interrupt();
		myThread = null;
		
		// Markers are removed and the sensor unregistered before the map reference is dropped.
		if (mMap != null) {
        	mMap.deleteMarkerOnMaps();
        	mMap.unregisterSensor();
        	mMap = null;
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// CountDownRunner für das zyklische updateGui
	class CountDownRunner implements Runnable {
		@Override
		public void run() {
			// The loop ends only when the thread's interrupt flag is set.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// When not resumed, the loop still sleeps a second and checks again, so the
					// thread idles instead of ending while the activity is paused.
					if (isResumed){						// Activity gestartet => updateGui aller 1000msecs
						controller.timePing();
						callUpdateGuiInGuiThread();
					}
					Thread.sleep(1000);					// 1 Sek warten
				} catch (InterruptedException ie) {
					// Thread.sleep clears the interrupt flag when it throws, so it is set again
					// here to let the while condition see it and exit.
					Thread.currentThread().interrupt();
				} catch (Exception e) {
					Log.e(TAG, "Error is " + e.toString());
				}
			}
		}
	}
	
	// ------------ TripController funktionen, aufgerufen aus den Buttons
	public void buttonPlayPressed(@SuppressWarnings("unused") View v){
		Log.i(TAG, this.getClass().getSimpleName() + "buttonPlayPressed");
		AppLog.debug(this.getClass().getSimpleName() + "buttonPlayPressed", this);
		
		// cases
		TripData tripData = null;
		// Three cases: no running trip starts a new one and clears the map line; a running paused
		// trip continues; a running unpaused trip pauses.
		if (controller.isTripRunning() == false) {
			// start a new trip
			tripData = controller.startNewTrip();
			
			// remove currentLine in maps
			mMap.deleteMarkerOnMaps();
		} else {
			// there is a trip
			if (controller.isTripPause() == true) {
				tripData = controller.continueTrip();		
			} else {
				tripData = controller.pauseTrip();		
			}
		}
		updateGui(tripData);
	}

	public void buttonStopPressed(@SuppressWarnings("unused") View v){
		Log.i(TAG, this.getClass().getSimpleName() + "buttonStopPressed");
		AppLog.debug(this.getClass().getSimpleName() + "buttonStopPressed", this);
		
		TripData tripData = controller.stopTrip();
		
		updateGui(tripData);
	}

	public void buttonDrawAllHistoryPressed(@SuppressWarnings("unused") View v){
		Log.i(TAG, this.getClass().getSimpleName() + "buttonDrawAllHistoryPressed");
		AppLog.debug(this.getClass().getSimpleName() + "buttonDrawAllHistoryPressed", this);
		
		TripData tripData = controller.getTripData();
		// Flips the draw-all-trips flag on the controller's TripData; updateGui then draws or
		// deletes the historic tracks.
		if (tripData.isDrawAllTrips())
			tripData.setDrawAllTrips(false);
		else
			tripData.setDrawAllTrips(true);
		
		updateGui(tripData);
	}

	public void buttonToggleMapTypPressed(@SuppressWarnings("unused") View v){
		Log.i(TAG, this.getClass().getSimpleName() + "buttonToggleMapTypPressed");
		AppLog.debug(this.getClass().getSimpleName() + "buttonToggleMapTypPressed", this);
		
		mMap.toggleMapTyp();		
	}
	
	// updateGui nur Zeitfelder (im Timerthread)
	// optimiert für schnelle Anzeige
	private void updateGuiTime(TripData tripData){
		// Only the duration field is touched, which keeps the once-a-second refresh cheap.
		if (isResumed == true) {
			if (tripData != null){
				TextView zeit = (TextView)this.findViewById(R.id.dauerTextView);
				zeit.setText(tripData.getDauerStr());
			}
		}
	}

	// updateGui mit mapupdate und Button/Stext/Imagebutton/...
	private void updateGui(TripData tripData){
		
		// Null data or a paused activity skips both the map update and the field update.
		if ((tripData != null) && (isResumed == true)) {
			// --- Karte updaten
			mMap.moveCamera(tripData);
			mMap.drawCurrentStrecke(tripData);
			if (tripData.isDrawAllTrips())
				mMap.drawAlleHistorischeStrecken(this);
			else
				mMap.deleteMarkerHistoryTrips();
			
			// Textfelder und Buttons updaten
			updateGuiFields(tripData);
		}
	}
	
	private void updateGuiFields(TripData tripData){
		// Textfelder updaten
		TextView zeit			= (TextView)this.findViewById(R.id.dauerTextView);
		TextView strecke		= (TextView)this.findViewById(R.id.fahrstreckeTextView);
		TextView hoehenmeter	= (TextView)this.findViewById(R.id.hoeheTextView);
		TextView satelliten		= (TextView)this.findViewById(R.id.anzahlSatellitenTextView);
		
		// These -1 values remain when there is no last location, so the text then reads "-1/-1m".
		Float acc = (float) -1.0;
		int anzahlSatelliten = -1;
		if (tripData.getLastLocation() != null){
			acc = tripData.getLastLocation().getAccuracy();
			anzahlSatelliten = tripData.getLastLocation().getAnzahlSatelliten();
		}
		
		// The single | evaluates both calls; satellite count and accuracy show while running or
		// paused, otherwise dashes.
		if ( (tripData.isTripRunning() | tripData.isTripPause()) ){
			satelliten.setText(anzahlSatelliten+"/"+acc.intValue()+"m");
		} else {
			satelliten.setText("-  /  -");			
		}
		strecke.setText(tripData.getFahrstreckeStrInKm()+" km");
		zeit.setText(tripData.getDauerStr());
		hoehenmeter.setText(tripData.getHoehenmeterStr()+" m");
		
		// StartPause Button updaten
		ImageButton startButton = (ImageButton)this.findViewById(R.id.playImageButton);
		// The pause icon appears only for a running, unpaused trip; every other state shows play.
		if (tripData.isTripRunning()){
			if (tripData.isTripPause()){
				startButton.setImageResource(R.drawable.player_play_32x32);				
			} else {
				startButton.setImageResource(R.drawable.player_pause_32x32);
			}
		} else {
			startButton.setImageResource(R.drawable.player_play_32x32);
		}
		
		// StopButton updaten
		ImageButton stopButton = (ImageButton)this.findViewById(R.id.stopImageButton2);
		// The stop button is hidden but keeps its layout space when no trip runs.
		if (tripData.isTripRunning()){
			stopButton.setVisibility(View.VISIBLE);				
		} else {
			stopButton.setVisibility(View.INVISIBLE);
		}	
	}
	
	// zum zyklischen updaten der Gui genutzt
	public void callUpdateGuiInGuiThread(){
		String threadName = Thread.currentThread().getName();
		Log.i(TAG, "callUpdateGuiInGuiThread thread="+threadName);
		
		// Called from the timer thread, so the view update is posted to the UI thread, which is
		// the only thread allowed to change views.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					// nur Zeitfelder informieren  
					updateGuiTime(controller.getTripData());				
				} catch(Exception e){
					Log.e(TAG, "Error in runOnUiThread is " + e.toString());
				}
			}
		});
	}
		
	// die Änderungen im Service trippMap mit Broadcast melden
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bundle.getString("LOCATION_NOTIFICATION");
				// Takes the TripData sent with the broadcast rather than asking the controller,
				// then does a full map and field update.
				TripData tripDataObject = (TripData) bundle.getSerializable(BroadcastInfo.TRIP_DATA);
				
				updateGui(tripDataObject);
			}
		}
	};

	
}
