/*
 * Starts whatever activity the package manager names as the launcher for this package. It then
 * prints each row of that activity's trip table as start time and distance, or a note when the
 * table is empty. It asserts nothing. It throws if the launch intent is missing or the launcher
 * has no R.id.activity_main_table.
 */
package de.lorvolor.radtourapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the system would: its launcher activity, then prints the trip table. */
@RunWith(RobolectricTestRunner.class)
public class RadtourStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loads the launcher by name and narrows it with asSubclass, so buildActivity gets an
		// Activity type. asSubclass throws ClassCastException if the class is not an Activity.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Gestartet: " + activity.getClass().getSimpleName());
		TableLayout table = (TableLayout) activity.findViewById(R.id.activity_main_table);
		if (table.getChildCount() == 0) {
			System.out.println("Keine Fahrten gespeichert.");
		}
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.startzeitTextView)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.dauerTextView)).getText());
		}
	}
}
