/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** A map that draws nothing: it keeps its type, camera, lines and markers. */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0);
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapClickListener onMapClickListener;
	private CancelableCallback animationCallback;
	private final Runnable finishAnimation = new Runnable() {
		@Override
		public void run() {
			CancelableCallback callback = animationCallback;
			animationCallback = null;
			callback.onFinish();
		}
	};

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Ignored here, unlike the real map, which turns its my-location layer on or off.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps straight to the target, while the real map animates the camera over time.
		moveCamera(update);
	}

	/**
	 * The camera jumps at once, and only onFinish waits durationMs on the main looper; the real
	 * map moves the camera during that time.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		stopAnimation();
		moveCamera(update);
		animationCallback = callback;
		handler.postDelayed(finishAnimation, durationMs);
	}

	public void stopAnimation() {
		if (animationCallback != null) {
			handler.removeCallbacks(finishAnimation);
			CancelableCallback callback = animationCallback;
			animationCallback = null;
			callback.onCancel();
		}
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		return polyline;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		polylines.clear();
		markers.clear();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** Plays the user's finger: a tap on the map at this point. */
	public void simulateMapClick(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}
}
