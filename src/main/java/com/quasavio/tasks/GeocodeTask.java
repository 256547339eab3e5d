/*
 * Looks up coordinates for the booking's title off the main thread with GeoUtils.geocode. On
 * success it stores them as the booking's address and passes the booking to the listener. No busy
 * status is reported.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.model.Booking;
import com.quasavio.model.GeoPoint;

import location.geo.util.GeoUtils;

public class GeocodeTask extends AsyncTask {

	private ResultCallback listener;
	private Booking booking;

	public GeocodeTask(ResultCallback listener, Booking booking) {
		this.listener = listener;
		this.booking = booking;

	}

	protected GeoPoint geocodeLocation(String... params) {
		GeoPoint point = null;
		try {
			// Any exception, including a null array from geocode, leaves point null, and
			// deliverPoint then skips the listener entirely.
			double[] latlng = GeoUtils.geocode(booking.getTitle());
			point = new GeoPoint(latlng[0], latlng[1]);
		} catch (Exception e) {
		}
		return (point);
	}

	protected void deliverPoint(GeoPoint result) {
		super.onPostExecute(result);
		if (result != null) {
			booking.setAddress(result);
			listener.onResult(booking);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return geocodeLocation(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverPoint((GeoPoint) result);
	}

}
