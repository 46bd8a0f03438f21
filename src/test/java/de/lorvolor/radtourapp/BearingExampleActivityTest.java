/*
 * Drives BearingExampleActivity through its map. Two taps add two markers joined by one red
 * polyline. Animate zooms, flies to the first point, then flies to the second with a bearing. Stop
 * cancels, and clear empties the map. Animate with no points only shows a toast. The main looper
 * is idled in five-second steps so that each camera animation ends before the next check.
 */
package de.lorvolor.radtourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BearingExampleActivityTest {

	/**
	 * The map fragment sits in the platform fragment manager. Its getMap returns null until the
	 * fragment has a view, so call this only after setup.
	 */
	private static GoogleMap map(BearingExampleActivity a) {
		return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Runs five seconds of queued main-looper work, so a running camera animation reaches its end
	 * callback before the caller asserts.
	 */
	private static void animationEnds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void tapsBuildRedLineAndAnimateFliesFromPointToPoint() {
		BearingExampleActivity a = Robolectric.buildActivity(BearingExampleActivity.class).setup().get();
		GoogleMap map = map(a);
		TextView info = (TextView) a.findViewById(R.id.info);
		LatLng first = new LatLng(51, 7);
		LatLng second = new LatLng(51, 8);
		map.simulateMapClick(first);
		map.simulateMapClick(second);
		assertEquals(2, map.markers.size());
		assertEquals(1, map.polylines.size());
		assertEquals(Color.RED, map.polylines.get(0).color);
		assertEquals(2, map.polylines.get(0).points.size());

		// The zoom to 17 shows in the info text at once. The camera only reaches the first point
		// once the looper has run.
		a.findViewById(R.id.animate).performClick();
		assertEquals("Zoom to: 17.0", info.getText().toString());
		animationEnds();
		assertEquals(first.latitude, map.getCameraPosition().target.latitude, 0);
		assertTrue(info.getText().toString().startsWith("Animate to: " + first));
		// From (51, 7) to (51, 8) the course runs almost due east, so the bearing is close to 90.
		// A delta of 1 allows for the great-circle course starting slightly north of east.
		animationEnds();
		CameraPosition camera = map.getCameraPosition();
		assertEquals(second.longitude, camera.target.longitude, 0);
		assertEquals(90, camera.bearing, 1);
		assertTrue(info.getText().toString().endsWith("Bearing: " + camera.bearing));

		// Cancel shows at once. It still shows after idling, so no pending animation callback
		// writes over it.
		a.findViewById(R.id.stopanimate).performClick();
		assertEquals("onCancel()", info.getText().toString());
		animationEnds();
		assertEquals("onCancel()", info.getText().toString());

		a.findViewById(R.id.clear).performClick();
		assertEquals(0, map.markers.size());
		assertEquals(0, map.polylines.size());
	}

	@Test
	public void animateWithoutPointsShowsToastAndMovesNothing() {
		BearingExampleActivity a = Robolectric.buildActivity(BearingExampleActivity.class).setup().get();
		CameraPosition before = map(a).getCameraPosition();

		a.findViewById(R.id.animate).performClick();

		// The expected text is exactly the message the activity shows.
		assertEquals("Not enought point!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, map(a).getCameraPosition());
	}
}
