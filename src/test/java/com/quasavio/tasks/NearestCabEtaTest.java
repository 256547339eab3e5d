/*
 * Feeds one launched HomeActivity a series of routes with chosen durations in seconds and checks
 * the cab-time label after each.
 */
package com.quasavio.tasks;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixvovel.AppTest;
import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.quasavio.location.CityLocationManager;
import com.quasavio.model.Ride;

import org.junit.Test;

/** The nearest cab's ETA as HomeActivity shows it from a route's duration: whole minutes plus five, hours split off. */
public class NearestCabEtaTest extends AppTest {

	@Test
	public void etaAddsFiveMinutesAndSplitsHours() {
		signIn("9811150009");
		CityLocationManager.currentLatLng = null; // no fix: the map stays still and leaves no lookup running after the test
		HomeActivity home = launch(HomeActivity.class);
		TextView eta = home.findViewById(R.id.cab_time);
		// Each pair sits on a boundary. 119 s is 1 whole minute plus five, 6 mins. 3299 s is 54
		// plus five, 59 mins. 3300 s is 55 plus five, 60, the first case that rolls into an hour.
		// 7500 s is 125 plus five, 130, two hours ten.
		long[] seconds = {0, 119, 3299, 3300, 7500};
		String[] shown = {"5 mins", "6 mins", "59 mins", "1 hour 0 mins", "2 hour 10 mins"};
		for (int i = 0; i < seconds.length; i++) {
			Ride route = new Ride();
			route.duration = seconds[i];
			home.onResult(route);
			assertEquals(shown[i], eta.getText().toString());
		}
	}
}
