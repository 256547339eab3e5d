package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.Account;
import com.quasavio.model.Order;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.net.stream.BookingStream;
import com.quasavio.parser.DriverLocationParser;

import java.io.InputStream;

/**
 * Asks for the cab's location for the account's booking and merges the server's new order address into the local account.
 */
public class TripSaveTask extends AsyncTask {

	private ResultCallback listener;
	private Account trip;

	public TripSaveTask(ResultCallback listener, Account trip) {
		this.listener = listener;
		this.trip = trip;
	}

	protected TripEnvelope fetchCabLocation(String... params) {
		TripEnvelope obj = null;
		try {
			String mobile = params[0];
			DriverLocationParser parser = new DriverLocationParser();
			InputStream in = (new BookingStream(trip, mobile)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverCabLocation(TripEnvelope result) {
		super.onPostExecute(result);
		listener.onStatusChanged(false);
		// Only a successful result is merged. A failed or null result reaches the listener
		// unchanged.
		if (result != null && result.success) {
			// Take the new address from the server, keep the rest of the local order
			Order orderNew = new Order();
			orderNew.setAddress(result.trip.getLastOrder().getAddress());
			// Id, code and note come from the local order, so the local account must already have
			// a last order.
			orderNew.setCabNumber(trip.getLastOrder().getCabNumber());
			orderNew.setDriverName(trip.getLastOrder().getDriverName());
			orderNew.setDriverNumber(trip.getLastOrder().getDriverNumber());
			trip.setLastOrder(orderNew);
			result.trip = trip;
		}
		listener.onResult(result);

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchCabLocation(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverCabLocation((TripEnvelope) result);
	}

	@Override
	protected void onPreExecute() {
		// Pairs with the false in deliverCabLocation.
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
