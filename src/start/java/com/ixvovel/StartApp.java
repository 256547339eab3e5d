/*
 * Walks the app from SplashActivity through up to four screens inside one Robolectric test. The
 * main looper is advanced until a screen asks to start another, each screen's visible text is
 * printed, and then the next screen is built from that Intent. Location permission and both
 * providers are set up the same way as in AppTest.
 */
package com.ixvovel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: SplashActivity in Robolectric, with the stand-ins of stubs/services up. It does Android's part only:
 * grants what a user grants, launches the launcher activity, starts each activity the app asks for and prints what is
 * on screen, then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		standins.StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At most four screens are shown; for each one, the loop waits up to 50 ticks of 100 ms,
		// about 5 s of looper time, for a start request.
		for (int step = 0; step < 4 && activity != null; step++) {
			Intent next = null;
			for (int tick = 0; tick < 50 && next == null; tick++) {
				// idleFor advances the main looper's clock by 100 ms and runs whatever has fallen
				// due.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
				// Both the activity's and the application's shadows are asked, so a start made
				// through either is found.
				if (next == null) next = shadowOf(app).getNextStartedActivity();
			}
			show(activity);
			// The walk stops at a screen that starts nothing, or that starts an implicit Intent
			// with no component to build.
			if (next == null || next.getComponent() == null) break;
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		// A view that is not VISIBLE hides its whole subtree, so nothing beneath it is printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Prints the text, or the hint in parentheses when the text is empty; for example, an
			// empty field with hint Mobile prints "(Mobile)", and a view with neither prints
			// nothing.
			String text = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() != null ? "(" + t.getHint() + ")" : "");
			if (!text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Every child gets the same indent, so the output is a flat list in layout order.
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
		}
	}
}
