/*
 * Drives TripMapActivity, the trip recorder, together with LocalLocationService, MainActivity and
 * the shared TripControllerImpl singleton. Play starts, pauses and continues a trip. Starting and
 * stopping each send LocalLocationService an intent carrying RUNNING_LOCATION, and the tests run
 * the service by hand from that recorded intent. Satellite counts arrive as simulated GNSS status
 * and fixes as simulated locations, and both are delivered by idling the main looper. Further
 * tests cover history overlays, map type cycling, saving and reloading the trip across pause and
 * resume, and the clock thread and compass listener across stop and restart.
 */
package de.lorvolor.radtourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class TripMapActivityTest {

	/**
	 * The test application. Its shadow records the services started and the broadcasts sent.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TripTestUtil.reset();
		app = (Application) TripTestUtil.app();
	}

	private static String text(TripMapActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static GoogleMap map(TripMapActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Returns the resource id that the play button's drawable was made from, which tells the play
	 * icon from the pause icon.
	 */
	private static int image(TripMapActivity a) {
		return shadowOf(((ImageButton) a.findViewById(R.id.playImageButton)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds a GNSS status of n GPS satellites, each marked as used in the fix, and hands it to
	 * the location manager. Idling the main looper runs the registered status callbacks.
	 */
	private static void satellites(Context c, int n) {
		GnssStatus.Builder status = new GnssStatus.Builder();
		for (int i = 1; i <= n; i++) {
			status.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 45, 90, true, true, true, false, 0, false, 0);
		}
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(status.build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the recorder and presses play once. A trip is then running, and a service start
	 * intent is waiting in the application's shadow.
	 */
	private TripMapActivity startedTrip() {
		TripMapActivity a = Robolectric.buildActivity(TripMapActivity.class).setup().get();
		a.findViewById(R.id.playImageButton).performClick();
		return a;
	}

	@Test
	public void startButtonOpensRecorderWithMapAndSatelliteTracking() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
		// The first child of MainActivity's content layout is clicked as the button that opens the
		// recorder.
		screen.getChildAt(0).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(TripMapActivity.class.getName(), next.getComponent().getClassName());

		TripMapActivity a = Robolectric.buildActivity(TripMapActivity.class, next).setup().get();

		assertEquals(1, ((ViewGroup) a.findViewById(R.id.mapContainer)).getChildCount());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(a).getMapType());
		// Before any GNSS status arrives, the satellite field shows dashes and the distance shows
		// 0.0 km.
		assertEquals("-  /  -", text(a, R.id.anzahlSatellitenTextView));
		assertEquals("0.0 km", text(a, R.id.fahrstreckeTextView));
		satellites(a, 8);
		// Gps.Satellites is static, so the status reaches it through the activity's callback.
		assertEquals(8, Gps.Satellites);
	}

	@Test
	public void playStartsThenPausesThenContinuesTrip() {
		TripMapActivity a = Robolectric.buildActivity(TripMapActivity.class).setup().get();
		View play = a.findViewById(R.id.playImageButton);
		View stop = a.findViewById(R.id.stopImageButton2);
		assertEquals(R.drawable.player_play_32x32, image(a));
		assertEquals(View.INVISIBLE, stop.getVisibility());

		play.performClick();
		// Play stores the current trip with tripRunning set to true in the external current-trip
		// file.
		assertEquals("true", FileUtil.readCurrentTripDataExtern(a).getProperty("tripRunning"));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LocalLocationService.class.getName(), service.getComponent().getClassName());
		assertEquals(true, service.getBooleanExtra(LocalLocationService.RUNNING_LOCATION, false));
		assertEquals(R.drawable.player_pause_32x32, image(a));
		assertEquals(View.VISIBLE, stop.getVisibility());

		// The second press pauses the trip, and the third press continues it.
		play.performClick();
		assertTrue(TripControllerImpl.getSingleton(a).isTripPause());
		assertEquals(R.drawable.player_play_32x32, image(a));

		play.performClick();
		assertTrue(TripControllerImpl.getSingleton(a).isTripRunning());
		assertEquals(false, TripControllerImpl.getSingleton(a).isTripPause());
		assertEquals(R.drawable.player_pause_32x32, image(a));
	}

	@Test
	public void serviceFeedsFixesToTripAndRecorderDrawsBlueTrack() {
		TripMapActivity a = startedTrip();
		satellites(a, 8);
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		Location start = TripTestUtil.fix(51, 100, 5);
		// The last known GPS location is the fix the service starts from. The service is then
		// created and started with the intent that play queued.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, start);
		Robolectric.buildService(LocalLocationService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);

		// This fix is 0.002 degrees north, about 222.4 m, and 10 m higher. It shows as 0.2 km and
		// 10 m. The satellite field shows the count, 8, then the accuracy, 5 m.
		Location next = TripTestUtil.fix(51.002, 110, 5);
		next.setTime(start.getTime() + 5000);
		shadowOf(lm).simulateLocation(next);
		shadowOf(Looper.getMainLooper()).idle();

		TripData trip = TripControllerImpl.getSingleton(a).getTripData();
		assertEquals(222.4, trip.getFahrstrecke(), 0.5);
		assertEquals("0.2 km", text(a, R.id.fahrstreckeTextView));
		assertEquals("10 m", text(a, R.id.hoeheTextView));
		assertEquals("8/5m", text(a, R.id.anzahlSatellitenTextView));
		// The live track is blue and joins the start fix and the new fix.
		Polyline line = map(a).polylines.get(0);
		assertEquals(Color.BLUE, line.color);
		assertEquals(2, line.points.size());
		assertEquals(51.002, line.points.get(1).latitude, 1e-9);
		// the trip travels serialized between processes
		shadowOf(app).getBroadcastIntents().get(0).writeToParcel(Parcel.obtain(), 0);
	}

	@Test
	public void serviceStartedBeforeFirstFixWaitsForIt() {
		TripMapActivity a = startedTrip();
		satellites(a, 8);
		Robolectric.buildService(LocalLocationService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);

		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(
				TripTestUtil.fix(51, 100, 5));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, TripControllerImpl.getSingleton(a).getTripData().getTripParts().size());
	}

	@Test
	public void stopWritesHistoryFileListedByMainActivityAndStopsService() {
		TripMapActivity a = startedTrip();
		// Drains the start intent queued by play, so the next intent read is the one sent by stop.
		shadowOf(app).getNextStartedService();
		String startzeit = TripControllerImpl.getSingleton(a).getTripData().getStartzeitStr();

		a.findViewById(R.id.stopImageButton2).performClick();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(false, service.getBooleanExtra(LocalLocationService.RUNNING_LOCATION, true));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.stopImageButton2).getVisibility());
		// A new MainActivity lists the history file that stop wrote, under the trip's start time
		// string.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		TableLayout table = (TableLayout) m.findViewById(R.id.activity_main_table);
		assertEquals(1, table.getChildCount());
		assertEquals(startzeit, ((TextView) table.getChildAt(0).findViewById(R.id.startzeitTextView)).getText());
	}

	@Test
	public void drawAllHistoryDrawsEveryTripGreyThenRemovesThem() throws Exception {
		// Two finished trips with four and three track points.
		TripTestUtil.writeHistory("Trip_2026-12-01-10-00_Strecke_333000_.properties", TripTestUtil.trip(333, 4));
		TripTestUtil.writeHistory("Trip_2026-12-02-10-00_Strecke_222000_.properties", TripTestUtil.trip(222, 3));
		TripMapActivity a = Robolectric.buildActivity(TripMapActivity.class).setup().get();
		View button = a.findViewById(R.id.drawAllHistoryButton);

		// One grey line per history file, in name order, so the older four-point trip comes first.
		button.performClick();
		assertEquals(2, map(a).polylines.size());
		assertEquals(Color.GRAY, map(a).polylines.get(0).color);
		assertEquals(4, map(a).polylines.get(0).points.size());
		assertEquals(3, map(a).polylines.get(1).points.size());

		// A second click removes every history line again.
		button.performClick();
		assertEquals(0, map(a).polylines.size());
	}

	@Test
	public void mapTypeTogglesThroughAllFourTypes() {
		TripMapActivity a = Robolectric.buildActivity(TripMapActivity.class).setup().get();
		View button = a.findViewById(R.id.toggleMapTypimageButton);
		// Starting from normal, each click moves on in this order: satellite, terrain, hybrid,
		// then back to normal.
		int[] types = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID,
				GoogleMap.MAP_TYPE_NORMAL};
		for (int type : types) {
			button.performClick();
			assertEquals(type, map(a).getMapType());
		}
	}

	@Test
	public void pauseStoresRunningTripAndResumeLoadsItAndRestartsLocationService() {
		ActivityController<TripMapActivity> controller = Robolectric.buildActivity(TripMapActivity.class).setup();
		TripMapActivity a = controller.get();
		a.findViewById(R.id.playImageButton).performClick();
		// Drains the start intent from play, so the intent read after resume is a new one.
		shadowOf(app).getNextStartedService();
		TripData trip = TripControllerImpl.getSingleton(a).getTripData();
		trip.setFahrstrecke(1234);

		// Pause writes the running trip to the current-trip file. The stored distance is the
		// double written as 1234.0.
		controller.pause();
		Properties stored = FileUtil.readCurrentTripDataExtern(a);
		assertEquals("1234.0", stored.getProperty("fahrstrecke"));

		// Zeroing the distance in memory shows that resume reloads it from the file: 1234 m
		// appears as 1.2 km. Resume also sends a fresh service start intent.
		trip.setFahrstrecke(0);
		controller.resume();
		assertEquals("1.2 km", text(a, R.id.fahrstreckeTextView));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(true, service.getBooleanExtra(LocalLocationService.RUNNING_LOCATION, false));
	}

	@Test
	public void stopEndsClockThreadAndCompassListenerAndRestartBringsThemBack() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Adds an orientation sensor so that the activity has one to register its compass listener
		// with.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ActivityController<TripMapActivity> controller = Robolectric.buildActivity(TripMapActivity.class).setup();
		// The clock thread sits in the private field myThread and is read by reflection.
		Field myThread = TripMapActivity.class.getDeclaredField("myThread");
		myThread.setAccessible(true);
		Thread clock = (Thread) myThread.get(controller.get());
		assertEquals(1, shadowOf(sensors).getListeners().size());

		controller.pause().stop();
		// Waits up to 3 s for the clock thread to end after stop.
		clock.join(3000);
		assertFalse(clock.isAlive());
		assertEquals(0, shadowOf(sensors).getListeners().size());

		// After restart and resume, the field holds a live thread again and one sensor listener is
		// back.
		controller.restart().resume();
		assertTrue(((Thread) myThread.get(controller.get())).isAlive());
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void clockCountsUpWhileTripRuns() throws Exception {
		TripMapActivity a = startedTrip();
		assertEquals("00:00:00", text(a, R.id.dauerTextView));

		// The clock thread runs in real time, so the test really sleeps 2.5 s. It then idles the
		// main looper to apply queued updates, leaving the display between one and nine seconds.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();

		assertNotEquals("00:00:00", text(a, R.id.dauerTextView));
		assertTrue(text(a, R.id.dauerTextView).startsWith("00:00:0"));
	}
}
