/*
 * Wraps a Google map to draw trips as polylines, follow a trip's position with the camera, and
 * cycle the map type. createMap is the only way to build one: it fetches the map from the fragment
 * with id map, registers the wrapper as camera listener and applies the UI settings.
 * drawCurrentStrecke and drawHistoryStrecke share one slot, currentPolyline, and each draw
 * replaces it. History lines collect in historyPolylines and are drawn once until
 * deleteMarkerHistoryTrips clears them. The constructor registers an orientation sensor listener
 * that stays active until unregisterSensor is called.
 */
package de.lorvolor.radtourapp;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class MyGoogleMap implements
        GoogleMap.OnCameraChangeListener,	SensorEventListener
{
    protected static final String TAG = "my-map";
    private GoogleMap mMap;
    private CameraPosition lastCameraPosition;
    private Polyline currentPolyline;
    /**
     * Starts at normal; toggleMapTyp advances it and applies it to the map, and setUpMap applies
     * it at creation.
     */
    public int lastMapType = GoogleMap.MAP_TYPE_NORMAL;
    private List<Polyline> historyPolylines = new ArrayList<Polyline>();
    /**
     * False until moveCamera's first jump to zoom 17; after that, moveCamera pans instead.
     */
    private boolean isZoomInitialized = false;
    /**
     * Set at the start of drawAlleHistorischeStrecken so repeated calls do nothing; only
     * deleteMarkerHistoryTrips resets it.
     */
    private boolean historyTripLinesDrawn = false;
    private float currentDegree = 0f;
    private SensorManager mSensorManager;

    /**
     * Registers for orientation events at game rate as soon as the object exists; the caller owns
     * the matching unregisterSensor call.
     */
    private MyGoogleMap(GoogleMap m, Context c) {
        this.mMap = m;
        mSensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }
    public void unregisterSensor() {
        mSensorManager.unregisterListener(this);
    }
    /**
     * Returns null when the fragment yields no map, so every caller must check the result. The
     * fragment with id map must already be known to this FragmentManager, otherwise getMap is
     * called on null and throws.
     */
    public static MyGoogleMap createMap(FragmentManager fragmentManager, Context c) {
        MyGoogleMap map = null;
        GoogleMap mMap = ((SupportMapFragment) fragmentManager.findFragmentById(R.id.map)).getMap();
        if (mMap != null) {
            map = new MyGoogleMap( mMap, c );
            mMap.setOnCameraChangeListener( map );
            map.setUpMap();
        }
        return map;
    }
    /**
     * Reads the list of stored trips, rereads each trip's history file into a new TripData and
     * draws it gray. A null context or map does nothing. Reading and drawing are timed and logged
     * separately.
     */
    public void drawAlleHistorischeStrecken(Context context) {
        if (context != null) {
            if (mMap != null) {
                if (! historyTripLinesDrawn) {
                    long begin = System.currentTimeMillis();
                    // The flag is set before the work starts, so an exception while reading still
                    // blocks further calls until deleteMarkerHistoryTrips.
                    historyTripLinesDrawn = true;
                    List<TripData> list = FileUtil.directoryToTripdataList( context );
                    long end = System.currentTimeMillis();
                    long diff = end - begin;
                    AppLog.info("Lese alle Historien in "+diff+" millis", context);
                    begin = System.currentTimeMillis();
                    for (TripData d : list) {
                        String filename = FileUtil.buildHistorieFilename(d);
                        Properties p = FileUtil.readHistorieFile( filename, context);
                        TripData newData = new TripData(p);
                        Polyline polyline = drawStrecke(newData, false);
                        // Trips without points yield no line and are not kept.
                        if (polyline != null)
                            this.historyPolylines.add(polyline);
                    }
                    diff = System.currentTimeMillis() - begin;
                    AppLog.info("Zeichne alle Historien in "+diff+" millis", context);
                }
            }
        }
    }
    /**
     * Removes the line from the map and forgets it, so the slot is empty for the next draw.
     */
    public void deleteMarkerOnCurrentTrip() {
        if (currentPolyline != null) {
            currentPolyline.remove();
            currentPolyline = null;
        }
    }
    public void deleteMarkerHistoryTrips() {
        if (historyPolylines != null) {
            for (Polyline p : historyPolylines)
                p.remove();
            historyPolylines.clear();
        }
        // Resetting the flag lets drawAlleHistorischeStrecken draw again on its next call.
        historyTripLinesDrawn = false;
    }
    public void deleteMarkerOnMaps() {
        deleteMarkerOnCurrentTrip();
        deleteMarkerHistoryTrips();
    }
    /**
     * The previous current line is removed first, so only one blue line exists at a time; the
     * whole trip is redrawn from all its points on each call.
     */
    public void drawCurrentStrecke(TripData data) {
        deleteMarkerOnCurrentTrip();
        currentPolyline = drawStrecke(data, true);
    }
    /**
     * Uses the same slot as the current trip, so this replaces any current line with a gray one.
     */
    public void drawHistoryStrecke(TripData data) {
        deleteMarkerOnCurrentTrip();
        currentPolyline = drawStrecke(data, false);
    }
    /**
     * Returns null for null data or a trip with no parts. Current trips are blue at z-index 4 and
     * others gray at 3, so a blue line lies above gray ones where they overlap. Points are joined
     * in tripParts order.
     */
    private Polyline drawStrecke(TripData data, boolean isCurrentTrip) {
        Polyline polyline = null;
        if (data != null) {
            if (data.getTripParts().size() != 0) {
                PolylineOptions rectOptions = new PolylineOptions();
                if (isCurrentTrip) {
                    rectOptions.color(Color.BLUE);
                    rectOptions.zIndex(4f);
                }
                else {
                    rectOptions.color(Color.GRAY);
                    rectOptions.zIndex(3f);
                }
                Iterator<TripPart> iter = data.getTripParts().iterator();
                while (iter.hasNext()) {
                    TripPart p = iter.next();
                    rectOptions.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }

                polyline = mMap.addPolyline(rectOptions);
            }
        }
        return polyline;
    }
    /**
     * Enables zoom controls, compass, toolbar, the location button and all gestures, turns on the
     * my-location layer, hides 3D buildings and applies lastMapType.
     */
    private void setUpMap() {
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setMyLocationEnabled(true);
        mMap.setBuildingsEnabled(false);
        mMap.setMapType(lastMapType);
    }
    /**
     * Cycles normal, satellite, terrain, hybrid, then back to normal; any other value also goes to
     * normal. The new type is applied to the map at once.
     */
    public void toggleMapTyp() {
        if (lastMapType == GoogleMap.MAP_TYPE_NORMAL)
            lastMapType = GoogleMap.MAP_TYPE_SATELLITE;
        else if (lastMapType == GoogleMap.MAP_TYPE_SATELLITE)
            lastMapType = GoogleMap.MAP_TYPE_TERRAIN;
        else if (lastMapType == GoogleMap.MAP_TYPE_TERRAIN)
            lastMapType = GoogleMap.MAP_TYPE_HYBRID;
        else
            lastMapType = GoogleMap.MAP_TYPE_NORMAL;
        this.mMap.setMapType( lastMapType );
    }
    /**
     * Does nothing while the trip is paused. Prefers the base location and falls back to the last
     * location only when the base is null. A base location with latitude below 1, such as the
     * default 0.0, stops the move entirely instead of falling back.
     */
    public void moveCamera(TripData tripData) {
        if (!tripData.isTripPause()) {
            MyLocation loc = tripData.getBaseLocation();
            if (loc == null)
                loc = tripData.getLastLocation();
            else {
                if (loc.getLat() < 1)
                    loc = null;
            }
            if (loc != null) {
                float initZoom = 17f;
                if (! isZoomInitialized) {
                    mMap.moveCamera( CameraUpdateFactory.newLatLngZoom(loc.getLatLng(), initZoom) );
                    isZoomInitialized = true;
                }
                else {
                    // initZoom - 15 is 2. At zoom 1.5 the camera jumps back to zoom 17 on the
                    // location; at zoom 10 it only animates the pan and keeps the user's zoom.
                    CameraPosition cp = mMap.getCameraPosition();
                    if (cp.zoom < (initZoom - 15)) // Karte weit herausgezoomt: wieder auf Startzoom setzen
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc.getLatLng(), initZoom));
                    else
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(loc.getLatLng()));
                }
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        this.lastCameraPosition = cameraPosition;
    }

    @Override
    public void onAccuracyChanged(Sensor event, int val) {
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rounds the first value, the azimuth for this sensor type, to whole degrees; e.g. 123.6
        // becomes 124.0, and -124.0 is stored.
        float degree = Math.round(event.values[0]);
        Log.d(TAG, "Heading: " + Float.toString(degree) + " degrees");

        currentDegree = -degree;
    }
}
