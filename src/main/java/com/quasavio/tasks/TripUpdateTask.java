package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.Account;
import com.quasavio.model2.TripResponse;
import com.quasavio.net.stream.FareStream;
import com.quasavio.parser.TripStatusParser;

import java.io.InputStream;

/**
 * Refreshes the account's booking for a city and a mobile number, then merges the server's account fields.
 */
public class TripUpdateTask extends AsyncTask {

	// When set, no progress state is reported to the listener
	private boolean silent = false;
	private ResultCallback listener;
	private Account trip;

	public TripUpdateTask(ResultCallback listener, boolean silent, Account trip) {
		this.silent = silent;
		this.listener = listener;
		this.trip = trip;
	}

	protected TripResponse updateTrip(String... params) {
		TripResponse obj = null;
		try {
			// Fewer than two params throws inside the try, and the task returns null.
			String city = params[0], mobile = params[1];
			TripStatusParser parser = new TripStatusParser();
			InputStream in = (new FareStream(trip, city, mobile)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverTripUpdate(TripResponse result) {
		super.onPostExecute(result);
		if (!silent) {
			listener.onStatusChanged(false);
		}
		// A successful result keeps the local account but takes role, last order and password from
		// the server.
		if (result != null && result.success) {
			trip.setRole(result.trip.getRole());
			trip.setLastOrder(result.trip.getLastOrder());
			trip.setPassword(result.trip.getPassword());
			result.trip = trip;
		}
		listener.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return updateTrip(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverTripUpdate((TripResponse) result);
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			listener.onStatusChanged(true);
		}
		super.onPreExecute();
	}

}
