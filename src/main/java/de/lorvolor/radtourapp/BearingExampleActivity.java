/*
 * Shows a hybrid map where each tap drops a marker and extends a red polyline, and plays a camera
 * tour through the tapped points. onMapClick fills polylineOptions and listPoint. The animate
 * button first zooms, and MyCancelableCallback then chains one animation per point, advancing the
 * shared index currentPt on each onFinish and turning the camera toward the next point. The stop
 * button cancels the running animation, which ends the chain through onCancel, and the clear
 * button resets markers, line and points.
 */
package de.lorvolor.radtourapp;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class BearingExampleActivity extends Activity implements GoogleMap.OnMapClickListener {


	 private GoogleMap myMap;
	 Polyline polyline;
	 PolylineOptions polylineOptions;
	 List<LatLng> listPoint;
	 SeekBar zoomBar;
	 
	 TextView info;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_bearing);

	  // Get a handle to the Map Fragment
	  MapFragment myMapFragment = (MapFragment) getFragmentManager()
	    .findFragmentById(R.id.map);
	  myMap = myMapFragment.getMap();
	  myMap.setOnMapClickListener(this);
	  
	  listPoint = new ArrayList<LatLng>();
	  
	  // Must run after listPoint is created, because clearPolyline clears that list; it also
	  // builds the first red PolylineOptions that onMapClick adds to.
	  clearPolyline();
	  
	  zoomBar = (SeekBar)findViewById(R.id.zoombgar);
	  Button btnClear = (Button)findViewById(R.id.clear);
	  Button btnAnimate = (Button)findViewById(R.id.animate);
	  Button btnStop = (Button)findViewById(R.id.stopanimate);
	  info = (TextView)findViewById(R.id.info);
	  
	  btnClear.setOnClickListener(new View.OnClickListener(){

	   @Override
	   public void onClick(View arg0) {
	    clearPolyline();
	   }});
	  
	  btnAnimate.setOnClickListener(btnAnimateOnClickListener);
	  
	  btnStop.setOnClickListener(new View.OnClickListener(){

	   @Override
	   public void onClick(View arg0) {
	    myMap.stopAnimation();
	   }});
	  
	  myMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

	  myMap.getUiSettings().setZoomControlsEnabled(true);
	  myMap.getUiSettings().setCompassEnabled(true);
	  myMap.getUiSettings().setAllGesturesEnabled(true);
	 }
	 
	 private void clearPolyline(){
	  if(polyline != null){
	   polyline.remove();
	  }
	  polylineOptions = new PolylineOptions();
	  polylineOptions.color(Color.RED);
	  listPoint.clear();
	  myMap.clear();
	 }

	 @Override
	 public void onMapClick(LatLng point) {
	  myMap.addMarker(new MarkerOptions()
	   .position(point)
	   .title(point.toString()));
	  
	  // The options accumulate every tapped point, so the previous shape is removed and a new
	  // polyline is drawn from all of them; without the remove, older partial lines would stay
	  // stacked on the map.
	  polylineOptions.add(point);
	  if (polyline != null) {
      polyline.remove();
	  }
	  polyline = myMap.addPolyline(polylineOptions);
	  
	  listPoint.add(point);
	 }
	 

	 /**
	  * Index into listPoint of the point the camera is flying to; -1 means the opening zoom is
	  * running and no point has been visited yet.
	  */
	 int currentPt;

	 View.OnClickListener btnAnimateOnClickListener = new View.OnClickListener(){

	  @Override
	  public void onClick(View v) {
			if (listPoint == null || listPoint.isEmpty()) {
				Toast.makeText(getApplicationContext(), "Not enought point!",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The opening zoom is two levels above the bar, e.g. progress 10 gives zoom 12, while
			// each later point uses the bar value itself.
			float zoomValue = zoomBar.getProgress() + 2;
			myMap.animateCamera(CameraUpdateFactory.zoomTo(zoomValue), 5000,
					MyCancelableCallback);
			// Starting at -1 lets the first onFinish pre-increment to 0, the first tapped point.
			currentPt = -1;
			info.setText("Zoom to: " + String.valueOf(zoomValue));
	  }};
	 
  // Animates the camera from point to point, each time turned towards the next point
  GoogleMap.CancelableCallback MyCancelableCallback =
	    new GoogleMap.CancelableCallback(){

	   @Override
	   public void onCancel() {
	    info.setText("onCancel()");
	   }

	   @Override
	   public void onFinish() {
		// The chain stops once currentPt reaches listPoint.size(); with three points the callback
		// animates to indexes 0, 1 and 2, and the fourth onFinish only shows "onFinish()".
		if (++currentPt < listPoint.size()) {
			Location startingLocation = new Location("starting point");
			startingLocation.setLatitude(myMap.getCameraPosition().target.latitude);
			startingLocation.setLongitude(myMap.getCameraPosition().target.longitude);
			 
			Location endingLocation = new Location("ending point");
			endingLocation.setLatitude(listPoint.get(currentPt).latitude);
			endingLocation.setLongitude(listPoint.get(currentPt).longitude);
			
			// Degrees east of true north from the current camera target to the next point, so a
			// point due east gives about 90 and the map is rotated to face it.
			float targetBearing = startingLocation.bearingTo(endingLocation);
			LatLng targetLatLng = listPoint.get(currentPt);
			float targetZoom = zoomBar.getProgress();
			CameraPosition cameraPosition =
		    new CameraPosition.Builder()
		     .target(targetLatLng)
		     .bearing(targetBearing)
		     .zoom(targetZoom)
		     .build();
		    myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 5000, MyCancelableCallback);
		    info.setText("Animate to: " + String.valueOf(listPoint.get(currentPt))
		    								+ "\nBearing: " + targetBearing);
	    }else{
	      info.setText("onFinish()");
	     
	    }
	   }};


}
