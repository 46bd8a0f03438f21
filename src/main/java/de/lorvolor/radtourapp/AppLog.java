/*
 * Appends levelled log lines to AppLog.txt in the app's external files directory. Each public
 * level method passes its level tag to log, and log hands it to logExtern, which adds a short
 * timestamp. The line is then written through write, which opens the file in append mode on every
 * call. Write failures go to logcat instead of being thrown, so logging never interrupts the
 * caller.
 */
package de.lorvolor.radtourapp;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class AppLog {

	final static boolean inReleaseMode = false;

    private static String DEBUG = "DEBUG";
    private static String INFO = "INFO";
    private static String WARN = "WARN";
    private static String ERROR = "ERROR";
    
    
    
    private static String LOG_FILE = "AppLog.txt";
  

    public static void debug(String t, Context context) {
    	log(t, DEBUG, context);
    }

    public static void info(String t, Context context) {
    	log(t, INFO, context);
    }

    public static void warn(String t, Context context) {
    	log(t, WARN, context);
    }

    public static void error(String t, Context context) {
    	log(t, ERROR, context);
    }

    public static void deleteLog(Context context) {
		context.deleteFile(LOG_FILE);
    }
    
    private static void log(String t, String logLevel, Context context) {
    	logExtern(t, logLevel, context);
    }
    
    private static void logIntern(String t, String logLevel, Context context) {
    	try {
    		String data = logLevel + ":" + t + "\n";
    		try {
    			FileOutputStream outputStream =
    					context.openFileOutput(LOG_FILE, Context.MODE_APPEND);
    			outputStream.write(data.getBytes());
    			outputStream.close();
    		} catch (Exception e) {
    			throw new RuntimeException("can not write in file " + LOG_FILE, e);
    		}
    	} catch (Exception e) {
    		// ignore it
    	}
    }

    private static void logExtern(String message, String logLevel, Context context) {
    	String now = Util.date2String_short_secound(new Date());
		File dir = context.getExternalFilesDir(null);
		String ab = dir.getAbsolutePath();
		String f = ab + File.separator + LOG_FILE; 
		// A line reads like "<timestamp> WARN:text" followed by a newline; the timestamp format
		// comes from Util.
		String data = now + " " + logLevel + ":" + message + "\n";
		write(f, data);
    }

    private static void write(String absolutFilename, String data) {
    	try {
        	// The true flag appends, so earlier lines survive; the finally closes the stream even
        	// when the write fails.
        	FileOutputStream outputStream = new FileOutputStream(absolutFilename, true);
			try {
				outputStream.write(data.getBytes());
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			try {
				// Any open or write error lands here; the path and message go to logcat so the
				// text is not lost, and even a logcat failure is swallowed.
				Log.i("ApplLog", "can not write in file " + absolutFilename + ", message:" + data);
			} catch (Exception e2) {
					  // ignore it
			}
		}
    }
}
