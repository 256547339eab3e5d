/*
 * Turns the booking's stored GeoPoint into address text off the main thread through GeocodeApi.
 * When that text is not empty, it becomes the booking's title and the booking goes to the
 * listener. No busy status is reported, and the TAG field labels the single log line.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.quasavio.callback.ResultCallback;
import com.quasavio.model.Booking;
import com.quasavio.model.GeoPoint;

public class ReverseGeocodeTask extends AsyncTask {

	private GeoPoint location;
	public final String TAG;
	private ResultCallback listener;
	private Booking booking;

	public ReverseGeocodeTask(ResultCallback listener, Booking booking) {
		TAG = "GeoCoordinatesAsync";
		this.listener = listener;
		this.booking = booking;

	}

	/**
	 * Any exception, including a missing booking or address, leaves the result as "".
	 */
	protected String reverseGeocode(String... params) {
		String address = "";
		try {
			location = booking.getAddress();
			try {
				GeocodeApi geocode = new GeocodeApi();
				address = geocode.addressAt(location.latitude, location.longitude);
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return (address);
	}

	protected void deliverAddress(String result) {
		super.onPostExecute(result);
		Log.i(TAG, "Got the address: " + result);
		// An empty string means no address, so the listener is not called; an unparsed raw reply
		// from GeocodeApi is non-empty and becomes the title.
		if (!result.equals("")) {
			booking.setTitle(result);
			listener.onResult(booking);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return reverseGeocode(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverAddress((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
