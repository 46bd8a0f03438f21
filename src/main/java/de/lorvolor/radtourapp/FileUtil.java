/*
 * Stores trip data as Java properties files: the running trip in currentTrip.properties in the
 * app's external files directory, and finished trips in a RadtourApp folder beside the public
 * Downloads directory. Each history file's name encodes the trip's start minute and its distance
 * times 1000. directoryToTripdataList rebuilds lightweight TripData entries from those names
 * alone, so listing never opens the files. Writes replace the whole file, reading a missing
 * current-trip file yields empty properties, and I/O failures surface as RuntimeException.
 */
package de.lorvolor.radtourapp;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class FileUtil {

	final static String FILENAME = "currentTrip.properties";

	final static String TARGET_DIR_NAME = "RadtourApp";

	public static void deleteHistorieFile(TripData data, Context context) {
		File target = buildHistoryDir();
		String ab = target.getAbsolutePath();
		String absolutFilename = ab + File.separator + buildHistorieFilename(data);
		try {
			File f = new File(absolutFilename);
			// A false result and any exception both end as a RuntimeException naming the path, so
			// a file that is already gone counts as a failure.
			boolean b = f.delete();
			if (!b) {
				throw new RuntimeException("Can not delete file " + absolutFilename);
			}
		} catch (Exception e) {
			throw new RuntimeException("Can not delete file " + absolutFilename);
		}
	}
	
	public static String buildHistorieFilename(TripData data) {
		// Distance is scaled by 1000 and rounded, e.g. 12.3456 becomes 12346, giving
		// "Trip_<yyyy-MM-dd-HH-mm>_Strecke_12346_.properties"; two trips started in the same
		// minute with equal scaled distance map to the same file.
		long strecke = Math.round(data.getFahrstrecke() * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		String s = "Trip_" + format.format(data.getStartzeit());
		return s + "_Strecke_" + strecke + "_.properties";
	}
	 
	
	private static String buildExternFilename4CurrentTripData(Context context) {
		File appDir=context.getExternalFilesDir(null);
	    String absolutFilename = appDir.getAbsoluteFile()
							       + File.separator
							       + FileUtil.FILENAME;
		Log.d("controller-activity", "app absolutFilename=" + absolutFilename);
		return absolutFilename;
	}

	private static File buildHistoryDir() {
		File f2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The parent of the public Downloads directory is the external storage root, so history
		// files land in its RadtourApp folder, which is created when absent.
		File f1 = f2.getParentFile();
		File target = new File(f1, TARGET_DIR_NAME);
		if (!target.exists()) {
			target.mkdirs();
		}
		return target;
	}

	public static void writeHistorieFile(TripData data, Properties p, Context c) {
		File target = buildHistoryDir();
		String ab = target.getAbsolutePath();
		String absolutFilename = ab + File.separator + buildHistorieFilename(data);
		String comment = "The data for the historie trip ";
		writeExternFile(absolutFilename, comment, p);
	}
	
	private static void writeExternFile(String absolutFilename,
			                        String comment,
								    Properties p) {
		try {
			// false opens in overwrite mode, so each store replaces the previous contents.
			FileOutputStream outputStream = new FileOutputStream(absolutFilename, false);
			try {
				p.store(outputStream, comment);
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			Log.i("ApplLog", "can not write in file " + absolutFilename);
			throw new RuntimeException("can not write in file " + absolutFilename, e);
		}
	}

   public static Properties readCurrentTripDataExtern(Context c) {
      	String absolutFilename = buildExternFilename4CurrentTripData(c);
    	Log.i("controller-activity", "load filename=" + absolutFilename);
	    File f = new File(absolutFilename);
	    Properties properties;
	    // A current-trip file that does not exist yet yields empty properties rather than an
	    // error.
	    if (!f.exists()) {
		  properties = new Properties();
	    } else {
	      properties = new Properties();
	      try {
			FileInputStream fileInputStream = new FileInputStream(absolutFilename);
			try {
				properties.load(fileInputStream);
			} finally {
				fileInputStream.close();
			}
		  } catch (IOException e) {
		    throw new RuntimeException("Can not read file " + absolutFilename, e);
		  }
	    }
		return properties;
   }

	public static void writeCurrentTripDataExtern(Context c, Properties p) {
		String comment = "The data for the current trip ";
		String absolutFilename = FileUtil.buildExternFilename4CurrentTripData(c);
		writeExternFile(absolutFilename, comment, p);
	}

	public static Properties readHistorieFile(String filename, Context c) {
		File target = buildHistoryDir();
		String ab = target.getAbsolutePath();
		String absolutFilename = ab + File.separator + filename;
	      Properties properties = new Properties();
	      try {
			FileInputStream fileInputStream = new FileInputStream(absolutFilename);
			try {
				properties.load(fileInputStream);
			} finally {
				fileInputStream.close();
			}
		  } catch (IOException e) {
		    throw new RuntimeException("Can not read file " + absolutFilename, e);
		  }
		  return properties;
	}

	public static List<TripData> directoryToTripdataList(Context context) {
		// Keyed by filename, so entries come back in name order; with the fixed-width, year-first
		// date this puts the oldest start first.
		SortedMap<String,TripData> list = new TreeMap<String,TripData>();
		File dir = buildHistoryDir();
		File[] f = dir.listFiles();
		for (int i = 0; i < f.length; i++) {
			String filename = f[i].getName();
			if (filename.startsWith("Trip_")) {
				try {
					// Trip_<startzeit>_Strecke_<strecke in m>_.properties
					StringTokenizer t = new StringTokenizer(filename, "_.");
					 t.nextToken();
					 String startzeitStr = t.nextToken();
					 t.nextToken();
					 double streckeInDouble = Long.valueOf(t.nextToken()).longValue() / 1000.0;
					 Date startzeit = new SimpleDateFormat("yyyy-MM-dd-HH-mm").parse(startzeitStr);
					 TripData d = new TripData();
					 d.setFahrstrecke(streckeInDouble);
					 d.setStartzeit(startzeit);
					list.put(filename, d);
				} catch (Exception e) {
					// A single unparsable Trip_ file aborts the whole listing.
					throw new RuntimeException("Error parsing filename " + filename);
				}
			}
		}
		return new ArrayList<TripData>(list.values());
	}

}
