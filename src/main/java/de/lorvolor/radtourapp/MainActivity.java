/*
 * Shows the stored trips as a table, one row per trip with its start time and distance, and
 * launches the activities that record a new trip or show one trip on a map. updateGui reads the
 * trip list from storage and rebuilds every row; it runs at creation, again on each resume, and
 * after a delete. Each row's two image buttons carry their TripData as a view tag, which the
 * button handlers read back to pick the file to show or delete. Lifecycle methods wrap their work
 * in a catch that logs the exception class and shows it on screen.
 */
package de.lorvolor.radtourapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends FragmentActivity {

    protected static final String TAG = "main-activity";


    /**
     * An exception from the real setup is caught here, logged and shown on screen rather than
     * ending the activity. The message joins class and method names without a space, e.g.
     * "MainActivityonCreateIntern: NullPointerException".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            onCreateIntern( savedInstanceState );
        }
        catch (Exception e) {
            String msg = getClass().getSimpleName() +"onCreateIntern: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    protected void onCreateIntern(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The table view must exist before updateGui looks it up, so the layout is set first.
        setContentView(R.layout.activity_main_table);

        AppLog.debug(getClass().getSimpleName() + "onCreate", this);
        updateGui();

        // Keeps the display on while this activity's window is visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }
    @Override
    protected void onStart() {
        // Same catch-and-report wrapper as onCreate.
        try {
            onStartIntern();
        }
        catch (Exception e) {
            String msg = getClass().getSimpleName() +"onStartIntern: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    protected void onStartIntern() {
        super.onStart();

    }
    @Override
    public void onResume() {
        try {
            onResumeIntern();
        }
        catch (Exception e) {
            String msg = getClass().getSimpleName() + "onResume: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    public void onResumeIntern() {
        super.onResume();
        Log.i(TAG, "onResume");

        // Rebuilding on every resume means that, on returning from another activity, the table
        // shows the trip files as they are now.
        updateGui();
    }
    /**
     * Clears the table and adds one inflated row per TripData, in list order; an empty list leaves
     * an empty table.
     */
    public void updateGui() {
        List<TripData> list = FileUtil.directoryToTripdataList( this );

        TableLayout table = (TableLayout) findViewById(R.id.activity_main_table);
        table.removeAllViews();
        table.setStretchAllColumns(true);

        // ix counts from 1, so the 2nd, 4th, 6th rows get the light background, which gives
        // alternating stripes.
        int ix = 0;
        for (TripData d : list) {
            ix++;
            LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TableRow tr1 = (TableRow)vi.inflate( R.layout.trip_tabel_row, null );

            TextView startzeit = (TextView) tr1.findViewById(R.id.startzeitTextView);
            startzeit.setText(d.getStartzeitStr());

            TextView fahrstrecke = (TextView) tr1.findViewById(R.id.dauerTextView);
            fahrstrecke.setText(d.getFahrstreckeStrInKm()+" km");

            ImageView entfernenButton = (ImageView)tr1.findViewById(R.id.entfernenButton);
            // These tags are the only link from a row to its trip; buttonEntfernenPressed and
            // buttonViewTripPressedIntern read them back.
            entfernenButton.setTag(d);
            ImageView viewTripButton= (ImageView)tr1.findViewById(R.id.viewTripButton);
            viewTripButton.setTag(d);

            if ((ix % 2) == 0) {
                int c = getResources().getColor(R.color.background_material_light);
                tr1.setBackgroundColor(c);
                // The distance cell gets the same color so it matches the striped row.
                fahrstrecke.setBackgroundColor(c);
            }

            table.addView(tr1);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed, returning true with no other action; other items go to
        // the default handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }
    public void buttonViewTripPressed(View view) {
        try {
            buttonViewTripPressedIntern(view);
        }
        catch (Exception e) {
            String msg = getClass().getSimpleName() + "buttonViewTripPressed: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
    /**
     * Expects the clicked view to be a row's view button. Its tag gives the trip, and the trip's
     * history file name is handed to ShowTripMapActivity under the TRIP_FILENAME extra.
     */
    public void buttonViewTripPressedIntern(View view) {
        Log.i(TAG, getClass().getSimpleName() + "buttonViewTripPressed");
        AppLog.debug(getClass().getSimpleName() + "buttonViewTripPressed", this);
        ImageView viewTripButton = (ImageView)view;
        TripData tripData = (TripData)viewTripButton.getTag();
        String filename = FileUtil.buildHistorieFilename(tripData);

        Intent intent = new Intent(this, ShowTripMapActivity.class);
        intent.putExtra(ShowTripMapActivity.TRIP_FILENAME, filename);
        startActivity(intent);
    }
    /**
     * Starts TripMapActivity; unlike the other handlers there is no catch around this one.
     */
    public void buttonStartPressed(View view) {
        Log.i(TAG, getClass().getSimpleName() + "buttonStartPressed");
        AppLog.debug(getClass().getSimpleName() + "buttonStartPressed", this);
        Intent intent = new Intent(this, TripMapActivity.class);
        startActivity(intent);
    }
    /**
     * Deletes the tagged trip's history file and then rebuilds the table so its row disappears. If
     * the delete throws, updateGui is skipped and the error is reported like the lifecycle errors.
     */
    public void buttonEntfernenPressed(View view) {
        Log.i(TAG, getClass().getSimpleName() + "buttonEntfernenPressed");
        AppLog.debug(getClass().getSimpleName() + "buttonEntfernenPressed", this);
        try {
            ImageView entfernenButton = (ImageView) view;
            TripData data = (TripData) entfernenButton.getTag();
            FileUtil.deleteHistorieFile(data, this);
            updateGui();
        }
        catch (Exception e) {
            String msg = getClass().getSimpleName() + "buttonEntfernenPressed: "+e.getClass().getSimpleName();
            AppLog.error(msg, this);
            Util.logOnScreen(msg, this);
        }
    }
}
