/*
 * Writes a TripData with write2Properties and reads it back through the Properties constructor.
 * Every field set here, the base location and all twelve track points must come back unchanged and
 * in order.
 */
package de.lorvolor.radtourapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TripDataTest {

	@Test
	public void propertiesWrittenAndReadBackGiveSameTripWithPartsInOrder() {
		TripData d = TripTestUtil.trip(16384.009, 12);
		d.setDauer(3723000);
		d.setDauerBisEndeLetzterPause(3600000);
		d.setHoehenmeter(321.5);
		// Fixed epoch milliseconds give a start time that compares by equals after the round trip.
		d.setStartzeit(new Date(1765355400000L));
		d.setTripPause(true);
		d.setDrawAllTrips(true);
		d.setBaseLocation(new MyLocation(TripTestUtil.fix(51.011, 120, 4), 9));

		TripData back = new TripData(d.write2Properties());

		assertEquals(16384.009, back.getFahrstrecke(), 0);
		assertEquals(3723000, back.getDauer());
		assertEquals(3600000, back.getDauerBisEndeLetzterPause());
		assertEquals(321.5, back.getHoehenmeter(), 0);
		assertEquals(d.getStartzeit(), back.getStartzeit());
		// The running flag and the pause flag are stored separately. The trip is not running, yet
		// it reads back as paused.
		assertEquals(false, back.isTripRunning());
		assertEquals(true, back.isTripPause());
		assertEquals(true, back.isDrawAllTrips());
		assertEquals(51.011, back.getBaseLocation().getLat(), 0);
		assertEquals(120, back.getBaseLocation().getAlt(), 0);
		assertEquals(12, back.getTripParts().size());
		for (int i = 0; i < 12; i++) {
			assertEquals(51 + i * 0.001, back.getTripParts().get(i).getLatitude(), 0);
			assertEquals(7, back.getTripParts().get(i).getLongitude(), 0);
		}
	}
}
