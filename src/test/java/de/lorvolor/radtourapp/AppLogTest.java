/*
 * Checks that AppLog.warn and AppLog.error each append one line to AppLog.txt in the app's
 * external files folder: day and month, two spaces, a time of day, then the level, a colon and the
 * message.
 */
package de.lorvolor.radtourapp;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

	@Test
	public void appendsTimedLevelLinesToLogFile() throws Exception {
		Context c = TripTestUtil.app();
		AppLog.warn("erste Zeile", c);
		AppLog.error("zweite Zeile", c);

		List<String> lines = Files.readAllLines(new File(c.getExternalFilesDir(null), "AppLog.txt").toPath());
		// Two-digit day and month, two spaces, hours:minutes:seconds and a space, so the check
		// passes at any time of day. Only the last two lines are checked because the file is
		// appended to and may hold older lines.
		String time = "\\d\\d\\.\\d\\d  \\d\\d:\\d\\d:\\d\\d ";
		assertTrue(lines.get(lines.size() - 2).matches(time + "WARN:erste Zeile"));
		assertTrue(lines.get(lines.size() - 1).matches(time + "ERROR:zweite Zeile"));
	}
}
