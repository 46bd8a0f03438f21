/*
 * Checks MainActivity's table of saved trips and the buttons on each row. Rows come from the
 * history files. The delete button removes both the file and its row. The view button opens
 * ShowTripMapActivity with the saved trip. Each test clears the shared controller first and writes
 * its own files with TripTestUtil. The shown start time and distance come from the file name: the
 * first test's trips have distance 0, yet they show 2.5 and 16.4 km.
 */
package de.lorvolor.radtourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Saved as 16384009, read back as 16384.009 m: cutting off instead of rounding missed it. */
	static final String TRIP_16_KM = "Trip_2026-12-10-09-30_Strecke_16384009_.properties";

	/**
	 * Drops the controller singleton and the satellite count that a previous test may have left
	 * behind.
	 */
	@Before
	public void setUp() throws Exception {
		TripTestUtil.reset();
	}

	private static TableLayout table(MainActivity a) {
		return (TableLayout) a.findViewById(R.id.activity_main_table);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsHistoryTripsOldestFirstEverySecondRowColoured() throws Exception {
		TripTestUtil.writeHistory(TRIP_16_KM, TripTestUtil.trip(0, 0));
		// This file is written second but holds the earlier time in its name, and it lands in row
		// 0. The table therefore orders rows by the name's time, not by write order.
		TripTestUtil.writeHistory("Trip_2026-12-09-17-05_Strecke_2500000_.properties", TripTestUtil.trip(0, 0));

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		TableLayout table = table(a);
		assertEquals(2, table.getChildCount());
		assertEquals("09.12  17:05", text(table.getChildAt(0), R.id.startzeitTextView));
		// The number in the name divided by a million gives kilometres to one decimal. For
		// example, 2500000 gives 2.5, and 16384009 gives 16.384, shown as 16.4.
		assertEquals("2.5 km", text(table.getChildAt(0), R.id.dauerTextView));
		assertEquals("10.12  09:30", text(table.getChildAt(1), R.id.startzeitTextView));
		assertEquals("16.4 km", text(table.getChildAt(1), R.id.dauerTextView));
		// The first row has no background. The second row gets the light material colour.
		assertNull(table.getChildAt(0).getBackground());
		assertEquals(a.getResources().getColor(R.color.background_material_light),
				((ColorDrawable) table.getChildAt(1).getBackground()).getColor());
	}

	@Test
	public void deleteImageRemovesFileAndRow() throws Exception {
		File f = TripTestUtil.writeHistory(TRIP_16_KM, TripTestUtil.trip(16384.009, 2));
		TripTestUtil.writeHistory("Trip_2026-12-11-08-00_Strecke_1000_.properties", TripTestUtil.trip(1, 2));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Row 0 is the earlier trip, the 16 km file.
		table(a).getChildAt(0).findViewById(R.id.entfernenButton).performClick();

		assertFalse(f.exists());
		assertEquals(1, table(a).getChildCount());
		// Only the later trip's row is left.
		assertEquals("11.12  08:00", text(table(a).getChildAt(0), R.id.startzeitTextView));
	}

	@Test
	public void viewImageShowsTripWithGreyTrackAndNoRecordingControls() throws Exception {
		// A duration of 3723000 ms should show as 01:02:03. The base location's latitude, 51.002,
		// becomes the camera target.
		TripData d = TripTestUtil.trip(16384.009, 3);
		d.setDauer(3723000);
		d.setHoehenmeter(123);
		d.setBaseLocation(new MyLocation(TripTestUtil.fix(51.002, 0, 5), 8));
		TripTestUtil.writeHistory(TRIP_16_KM, d);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

		TableRow row = (TableRow) table(a).getChildAt(0);
		row.findViewById(R.id.viewTripButton).performClick();
		// The click only records an intent. The next activity is then built from that intent,
		// which is how it receives the trip to show.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowTripMapActivity.class.getName(), next.getComponent().getClassName());
		ShowTripMapActivity s = Robolectric.buildActivity(ShowTripMapActivity.class, next).setup().get();

		assertEquals("01:02:03", ((TextView) s.findViewById(R.id.dauerTextView)).getText().toString());
		assertEquals("16.4 km", ((TextView) s.findViewById(R.id.fahrstreckeTextView)).getText().toString());
		assertEquals("123 m", ((TextView) s.findViewById(R.id.hoeheTextView)).getText().toString());
		GoogleMap map = ((SupportMapFragment) s.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.polylines.size());
		Polyline line = map.polylines.get(0);
		// A saved trip is drawn as one grey line through all three track points.
		assertEquals(Color.GRAY, line.color);
		assertEquals(3, line.points.size());
		assertEquals(51.002, map.getCameraPosition().target.latitude, 1e-9);
		// A viewed trip offers no play, stop, map-type or history buttons, and no satellite
		// fields.
		for (int id : new int[] {R.id.playImageButton, R.id.stopImageButton2, R.id.toggleMapTypimageButton,
				R.id.drawAllHistoryButton, R.id.satellitenTextView, R.id.anzahlSatellitenTextView}) {
			assertEquals(View.INVISIBLE, s.findViewById(id).getVisibility());
		}
	}
}
