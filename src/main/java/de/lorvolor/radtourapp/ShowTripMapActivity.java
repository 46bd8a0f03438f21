/*
 * Shows one stored trip on a map with its distance, duration and elevation. onCreate reads the
 * history file named by the TRIP_FILENAME extra into a TripData and creates the map wrapper.
 * onResume draws the trip and centers the camera, but only while isResumed is true. Recording and
 * map-handling controls are hidden, leaving a read-only view. onStop unregisters the map's sensor
 * listener and drops both the map and the trip data.
 */
package de.lorvolor.radtourapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Properties;

public class ShowTripMapActivity extends FragmentActivity {

    protected static final String TAG = "show_map-activity";
    /**
     * Intent extra key for the file name that MainActivity builds with
     * FileUtil.buildHistorieFilename.
     */
    public static final String TRIP_FILENAME = "de.lorvolor.radtourapp.TRIP_FILENAME";
    private MyGoogleMap mMap;
    /**
     * True between onResume and onPause; updateGui draws nothing outside that window.
     */
    private boolean isResumed = false;
    private TripData tripData = null;

    /**
     * Errors are caught, logged and shown on screen. Messages here give only the method and
     * exception class, e.g. "onResume: IllegalStateException".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            onCreateIntern( savedInstanceState );
        }
        catch (Exception e) {
            String msg = "onCreateIntern: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    protected void onCreateIntern(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");
        AppLog.debug("onCreate", this);

        setContentView(R.layout.activity_trip_map);

        // createMap looks up the fragment with id map through the fragment manager, so this layout
        // is inflated into the container before createMap runs.
        FrameLayout mapContainer = (FrameLayout) findViewById(R.id.mapContainer);

        LayoutInflater vi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout fragment = (FrameLayout)vi.inflate(R.layout.activity_maps, null);
        mapContainer.addView( fragment );

        String f = getIntent().getStringExtra(TRIP_FILENAME);
        // Without the extra, the trip stays a freshly constructed TripData.
        this.tripData = new TripData();
        if (f != null) {
            Properties properties = FileUtil.readHistorieFile(f, this);
            this.tripData.readFromProperties(properties);
        }

        if (mMap == null) { // allererster mMap-Zugriff? ok, dann muss die Map erzeugt werden
            mMap = MyGoogleMap.createMap( getSupportFragmentManager(), this );
        }
    }
    @Override
    protected void onStart() {
        try {
            onStartIntern();
        }
        catch (Exception e) {
            String msg = "onStartIntern: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    protected void onStartIntern( ) {
        super.onStart();
        Log.i(TAG, "onStart");
    }
    @Override
    protected void onPause() {
        try {
            onPauseIntern();
        }
        catch (Exception e) {
            String msg = "onPauseIntern: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    protected void onPauseIntern( ) {
        super.onPause();
        Log.i(TAG, "onPause");
        this.isResumed = false;
    }
    @Override
    public void onResume() {
        try {
            onResumeIntern();
        }
        catch (Exception e) {
            String msg = "onResume: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    public void onResumeIntern( ) {
        super.onResume();
        Log.i(TAG, "onResume");
        // Must be set before updateGui, which returns early otherwise.
        isResumed = true;

        // Builds a new wrapper when onStop has released the previous one.
        if (mMap == null)
            mMap = MyGoogleMap.createMap( getSupportFragmentManager(), this );
        updateGui(this.tripData);
    }
    @Override
    protected void onStop() {
        try {
            onStopIntern();
        }
        catch (Exception e) {
            String msg = "onStopIntern: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    protected void onStopIntern() {
        // Unregistering stops orientation updates while the activity is not visible, and clearing
        // mMap lets onResume build a fresh wrapper.
        super.onStop();
        Log.i(TAG, "onStop");
        this.tripData = null;
        if (mMap != null) {
            mMap.unregisterSensor();
            mMap = null;
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_trip_map, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the default handling.
		return id == R.id.action_settings || super.onOptionsItemSelected(item);
	}
    /**
     * Null data or a paused activity does nothing. Otherwise it moves the camera, replaces the
     * drawn line with this trip, then fills the text fields.
     */
    private void updateGui(TripData data) {
        if (data != null) {
            if (this.isResumed) {
                mMap.moveCamera(data);
                mMap.drawHistoryStrecke(data);
                updateGuiFields(data);
            }
        }
    }
    private void updateGuiFields(TripData data) {
        TextView dauerView = (TextView)findViewById( R.id.dauerTextView );
        TextView fahrstreckeView = (TextView)findViewById( R.id.fahrstreckeTextView );
        TextView hoehenmeterView = (TextView)findViewById( R.id.hoeheTextView );
        TextView satellitenView = (TextView)findViewById( R.id.anzahlSatellitenTextView );
        TextView satellitenTextView = (TextView)findViewById( R.id.satellitenTextView );

        // No satellite count is shown for a stored trip, so its label and value are hidden.
        satellitenTextView.setVisibility(View.INVISIBLE);
        satellitenView.setVisibility(View.INVISIBLE);

        // Units are appended to TripData's formatted strings, km for distance and m for elevation;
        // the duration string is shown as returned.
        fahrstreckeView.setText( data.getFahrstreckeStrInKm() + " km" );
        dauerView.setText(data.getDauerStr());
        hoehenmeterView.setText( data.getHoehenmeterStr() + " m" );

        // Play, stop, map-type and draw-all buttons are hidden, leaving only the map's own
        // controls.
        ImageButton startButton = (ImageButton)findViewById( R.id.playImageButton );
        startButton.setVisibility(View.INVISIBLE);
        ImageButton stopButton = (ImageButton)findViewById( R.id.stopImageButton2 );
        stopButton.setVisibility(View.INVISIBLE);

        ImageButton toggleMapTypimageButton = (ImageButton)findViewById( R.id.toggleMapTypimageButton );
        toggleMapTypimageButton.setVisibility(View.INVISIBLE);
        ImageButton drawAllHistoryButton = (ImageButton)findViewById( R.id.drawAllHistoryButton );
        drawAllHistoryButton.setVisibility(View.INVISIBLE);
    }
}
