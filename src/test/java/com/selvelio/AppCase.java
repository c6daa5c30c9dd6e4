/*
 * Base class for Robolectric tests: class hooks start the course server on the port named by the
 * http.proxyPort system property and stop it afterwards. Static helpers launch screens, wait for
 * started intents, drain the main looper and read row texts.
 */
package com.selvelio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CourseServer;

/** Runs the app on Robolectric against the course-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	private static CourseServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = CourseServer.start(Integer.getInteger("http.proxyPort"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts cls as another screen would, with extras given as name, value pairs. */
	public static <T extends Activity> T launch(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in name, value pairs, so ("classid", "101") sets one string extra; an odd
		// count throws on the missing value.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that an intent names, as the phone does. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		// The screen class comes from the intent's component name, so the intent must name an
		// explicit class.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** The next activity the app started, waiting up to five seconds for its threads. */
	public static Intent started() throws InterruptedException {
		// Fifty tries of 100 ms make the five seconds; the looper is drained before each look so
		// that posted startActivity calls land.
		for (int i = 0; i < 50; i++) {
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row i as shown; a row below the screen is shown by laying the list out taller. */
	public static View row(ListView list, int i) {
		idle();
		// A 480 by 20000 layout gives the list room for every row these tests use, so
		// getChildAt(i) matches adapter position i while the list stays scrolled to the top.
		if (list.getChildAt(i) == null) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 20000);
		}
		View row = list.getChildAt(i);
		assertNotNull("row " + i, row);
		return row;
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
