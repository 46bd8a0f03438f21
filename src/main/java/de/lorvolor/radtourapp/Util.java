/*
 * Static helpers for showing a toast, formatting numbers and dates as text, parsing strings into
 * Date, long or double, and turning milliseconds into an hours:minutes:seconds string.
 */
package de.lorvolor.radtourapp;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	protected static final String TAG = "util";

	public Util(){
		
	}
	
	public static void logOnScreen(String msg, Context context){
		// Logausgabe auf dem Bildschirm
		try {
			// A failure while creating or showing the toast is only logged, so callers such as
			// error handlers never get an exception back.
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
		} catch(Exception e){
			Log.e(TAG, "Toast.makeText does not work");
		}
	}

	public static String double2StringNachkomma1(double x){
		// One decimal with thousands grouping in the default locale; for example, 1234.56 becomes
		// "1,234.6" in an English locale.
		DecimalFormat df = new DecimalFormat("###,##0.0");
		String y = df.format(x);
		return y;
	}
	
	public static String double2StringNachkomma0(double x){
		// No decimals; DecimalFormat rounds half-even by default, so 2.5 becomes "2" and 3.5
		// becomes "4".
		DecimalFormat df = new DecimalFormat("###0");
		String y = df.format(x);
		return y;
	}
	
	public static String date2String_complete(Date x){
		SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
		String y = sdf.format(x);
		return y;
	}
	
	public static String date2String_short(Date x){
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM  HH:mm");
		String y = sdf.format(x);
		return y;
	}
	
	public static String date2String_short_secound(Date x){
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM  HH:mm:ss");
		String y = sdf.format(x);
		return y;
	}
	
	public static Date string2Date(String s){
		Date date = null;
		// Null or empty input returns null; anything else is read as epoch milliseconds, and
		// non-numeric text throws NumberFormatException.
		if ((s != null) && s.isEmpty() == false){
			long l = Long.valueOf(s);
			date = new Date(l);	// maybe add error
		}
		return date;
	}

	public static long string2Long(String s){
		long l = 0;
		// The literal text "null" is treated like null and yields 0; an empty string still reaches
		// Long.valueOf and throws.
		if ((s != null) && "null".equals(s) == false) {
			l = Long.valueOf(s);	// maybe add error
		}
		return l;
	}
	
	public static double string2Double(String s){
		double l = 0;
  		if ((s != null) && "null".equals(s) == false) {
			l = Double.valueOf(s);	// maybe add error
		}
		return l;
	}
	
	public static String long2Time(long l){
		// Example: 3725000 ms gives secAll 3725, minAll 62, sec 5, hour 1, min 2, so "01:02:05";
		// hours are not capped, so 100 hours prints "100:".
		long secAll = l / 1000;
		long minAll = secAll / 60;
		long sec = secAll - minAll*60; 
		long hour = minAll / 60;
		long min = minAll - hour*60;
		String time = "";
		if (hour < 10)
			time = time + "0";
		time = time + hour;
		time = time + ":";
		if (min < 10)
			time = time + "0";
		time = time + min;
		time = time + ":";
		if (sec < 10)
			time = time + "0";
		time = time + sec;
		return time;
	}
	
	public static long date2Long(Date date){
		return date.getTime();
	}
	
}
