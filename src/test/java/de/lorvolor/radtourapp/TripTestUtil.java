package de.lorvolor.radtourapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Shared steps of the tests: a fresh controller, trips in the history folder, GPS fixes. */
class TripTestUtil {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The controller and the satellite count are static: each test starts without them. */
	static void reset() throws Exception {
		// Cleared by reflection; the next getSingleton builds a new controller.
		Field singleton = TripControllerImpl.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
		// Reset to -1 so no count carries over from an earlier test.
		Gps.Satellites = -1;
	}

	static File historyDir() {
		// The history folder sits beside Downloads in public external storage.
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return new File(downloads.getParentFile(), FileUtil.TARGET_DIR_NAME);
	}

	/** A finished trip whose track goes north from 51/7 in steps of about 111 m. */
	static TripData trip(double fahrstrecke, int points) {
		TripData d = new TripData();
		// Stored history trips are finished ones.
		d.setTripRunning(false);
		d.setFahrstrecke(fahrstrecke);
		for (int i = 0; i < points; i++) {
			TripPart p = new TripPart();
			p.setLatitude(51 + i * 0.001);
			p.setLongitude(7);
			d.getTripParts().add(p);
		}
		return d;
	}

	static File writeHistory(String filename, TripData d) throws Exception {
		historyDir().mkdirs();
		File f = new File(historyDir(), filename);
		FileOutputStream out = new FileOutputStream(f);
		try {
			// Stored in the Properties form the app writes itself, so the app reads the file as
			// its own.
			d.write2Properties().store(out, null);
		} finally {
			out.close();
		}
		return f;
	}

	static Location fix(double latitude, double altitude, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		// Longitude is always 7, so only latitude makes distance: 0.001 degree is about 111 m.
		l.setLongitude(7);
		l.setAltitude(altitude);
		l.setAccuracy(accuracy);
		return l;
	}
}
