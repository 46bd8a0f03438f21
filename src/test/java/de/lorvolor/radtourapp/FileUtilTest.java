/*
 * Checks that FileUtil turns each Trip_ file in the history folder into a TripData whose rebuilt
 * file name equals the original, and skips currentTrip.properties. Also checks that Util.long2Time
 * writes milliseconds as zero-padded hours, minutes and seconds.
 */
package de.lorvolor.radtourapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

	@Test
	public void historyNamesReadBackGiveSameNameAndOtherFilesAreLeftOut() throws Exception {
		String[] names = {"Trip_2026-12-10-09-30_Strecke_16384009_.properties",
				"Trip_2026-12-11-18-45_Strecke_4099_.properties"};
		for (String name : names) {
			TripTestUtil.writeHistory(name, new TripData());
		}
		new File(TripTestUtil.historyDir(), "currentTrip.properties").createNewFile();

		List<TripData> list = FileUtil.directoryToTripdataList(TripTestUtil.app());

		assertEquals(names.length, list.size());
		for (int i = 0; i < names.length; i++) {
			// Index i must match names[i], so the list comes back in the same order as the names
			// written.
			assertEquals(names[i], FileUtil.buildHistorieFilename(list.get(i)));
		}
	}

	@Test
	public void long2TimeGivesHoursMinutesSecondsWithLeadingZeros() {
		// 999 ms is cut to 0 s. 3723000 ms is 1 h 2 min 3 s. 90659000 ms is 25 h 10 min 59 s, so
		// the hours keep counting past a day.
		assertEquals("00:00:00", Util.long2Time(999));
		assertEquals("01:02:03", Util.long2Time(3723000));
		assertEquals("25:10:59", Util.long2Time(90659000));
	}
}
