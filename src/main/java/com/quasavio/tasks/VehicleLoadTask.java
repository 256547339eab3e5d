/*
 * Requests a booking list for one mobile number through VehicleStream off the main thread and
 * parses it with BookingListParser. Status true is reported before the work and status false
 * after. The listener receives the result as is, which is null when the stream was null, the
 * argument was missing or parsing failed.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.TripList;
import com.quasavio.net.stream.VehicleStream;
import com.quasavio.parser.BookingListParser;

import java.io.InputStream;

/**
 * Loads the bookings list for a mobile number off the main thread.
 */
public class VehicleLoadTask extends AsyncTask {

	private ResultCallback listener;

	public VehicleLoadTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected TripList loadBookings(String... params) {
		TripList obj = null;
		try {
			// Only the first argument is read; extra arguments are ignored.
			String mobile = params[0];
			BookingListParser parser = new BookingListParser();
			InputStream in = (new VehicleStream(mobile)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverBookings(TripList result) {
		super.onPostExecute(result);
		listener.onStatusChanged(false);
		listener.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadBookings(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverBookings((TripList) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
