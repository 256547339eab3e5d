/*
 * Requests a booking list for one mobile number through ReceiptStream off the main thread and
 * parses it with BookingListParser. On the main thread, a null result is replaced by a new
 * TripList with selected set to false, so the listener always receives an object. No busy status
 * is reported.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.TripList;
import com.quasavio.net.stream.ReceiptStream;
import com.quasavio.parser.BookingListParser;

import java.io.InputStream;

/**
 * Fetches the bookings not yet rated for a mobile number and never delivers null.
 */
public class VehicleFetchTask extends AsyncTask {

	private ResultCallback listener;

	public VehicleFetchTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected TripList fetchUnratedBookings(String... params) {
		TripList obj = null;
		try {
			// A missing argument, a null stream or a parse error all end as null here and become
			// the fallback list on the main thread.
			String mobile = params[0];
			BookingListParser parser = new BookingListParser();
			InputStream in = (new ReceiptStream(mobile)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverUnratedBookings(TripList result) {
		super.onPostExecute(result);
		if (result == null) {
			result = new TripList();
			result.selected = false;
		}
		listener.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchUnratedBookings(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverUnratedBookings((TripList) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
