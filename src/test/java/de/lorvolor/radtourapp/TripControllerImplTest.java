/*
 * Checks TripControllerImpl's rules for accepting fixes, adding distance and climb, pausing and
 * writing its backup. Each test resets the static controller and satellite count, then starts a
 * new trip on a fresh singleton. Every fix passed to nextLocation therefore lands in that one
 * trip.
 */
package de.lorvolor.radtourapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TripControllerImplTest {

	private TripControllerImpl controller;

	@Before
	public void setUp() throws Exception {
		TripTestUtil.reset();
		controller = TripControllerImpl.getSingleton(TripTestUtil.app());
		controller.startNewTrip();
	}

	@Test
	public void distanceOnlyWithSevenSatellitesTwelveMetresAccuracyAndStepsOverTwentyMetres() {
		// With six satellites a fix is ignored. With seven satellites it is still ignored when its
		// accuracy is 12.5 m, above 12.
		Gps.Satellites = 6;
		controller.nextLocation(TripTestUtil.fix(51, 100, 5));
		assertNull(controller.getTripData().getBaseLocation());
		Gps.Satellites = 7;
		controller.nextLocation(TripTestUtil.fix(51, 100, 12.5f));
		assertNull(controller.getTripData().getBaseLocation());

		// The first accepted fix opens the track. The next fix is 0.00017 degrees north, about
		// 18.9 m, which is below 20 m, so it adds neither distance nor a part.
		controller.nextLocation(TripTestUtil.fix(51, 100, 12));
		controller.nextLocation(TripTestUtil.fix(51.00017, 100, 12));
		assertEquals(0, controller.getTripData().getFahrstrecke(), 0);
		assertEquals(1, controller.getTripData().getTripParts().size());

		// 0.0003 degrees from the first part is about 33.4 m, which is over 20 m. It counts as
		// distance and becomes the second part.
		controller.nextLocation(TripTestUtil.fix(51.0003, 100, 12));
		assertEquals(33.4, controller.getTripData().getFahrstrecke(), 0.1);
		assertEquals(2, controller.getTripData().getTripParts().size());
		assertEquals(51.0003, controller.getTripData().getTripParts().get(1).getLatitude(), 1e-9);
	}

	@Test
	public void climbOnlyForRisesOverTwoMetres() {
		// Each rise is measured from the previous fix. From 100 to 102 is exactly 2 m and is not
		// counted. From 102 to 104.5 adds 2.5. The drop to 90 adds nothing.
		Gps.Satellites = 9;
		controller.nextLocation(TripTestUtil.fix(51, 100, 5));
		controller.nextLocation(TripTestUtil.fix(51.001, 102, 5));
		assertEquals(0, controller.getTripData().getHoehenmeter(), 0);
		controller.nextLocation(TripTestUtil.fix(51.002, 104.5, 5));
		assertEquals(2.5, controller.getTripData().getHoehenmeter(), 1e-9);
		controller.nextLocation(TripTestUtil.fix(51.003, 90, 5));
		assertEquals(2.5, controller.getTripData().getHoehenmeter(), 1e-9);
	}

	@Test
	public void pauseAndContinueLeavePausedTimeOutOfDuration() {
		// Setting the last timestamp 10 s back makes pauseTrip add those 10 s to the duration. The
		// 500 ms delta covers the test's own run time.
		TripData trip = controller.getTripData();
		trip.setLastTimestamp(new Date(System.currentTimeMillis() - 10000));
		controller.pauseTrip();
		long dauer = trip.getDauer();
		assertEquals(10000, dauer, 500);

		// While paused, a ping an hour after the last timestamp changes nothing. After
		// continueTrip, the ping adds only the moments since continuing, so the duration stays
		// near 10 s.
		trip.setLastTimestamp(new Date(System.currentTimeMillis() - 3600000));
		controller.timePing();
		assertEquals(dauer, trip.getDauer());
		controller.continueTrip();
		controller.timePing();
		assertEquals(10000, trip.getDauer(), 500);
	}

	@Test
	public void pauseOrContinueWithoutRunningTripThrows() {
		// Once the trip is stopped, both pause and continue throw.
		controller.stopTrip();
		assertThrows(RuntimeException.class, () -> controller.pauseTrip());
		assertThrows(RuntimeException.class, () -> controller.continueTrip());
	}

	@Test
	public void backupWrittenAtEleventhFix() {
		// startNewTrip in setUp has already written the backup, so deleting it must succeed. The
		// first ten fixes write nothing. The eleventh writes the backup again.
		File backup = new File(TripTestUtil.app().getExternalFilesDir(null), FileUtil.FILENAME);
		assertTrue(backup.delete());
		for (int i = 0; i < 10; i++) {
			controller.nextLocation(TripTestUtil.fix(51, 100, 5));
		}
		assertFalse(backup.exists());
		controller.nextLocation(TripTestUtil.fix(51, 100, 5));
		assertTrue(backup.exists());
	}
}
