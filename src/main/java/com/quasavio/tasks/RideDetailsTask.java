/*
 * Fills in missing home and work coordinates on the Account by geocoding its phone and city
 * values. It then sends the account with the settings through ProfileStream and parses the reply
 * into a TripHolder. On the main thread, a successful holder has its role and email copied onto
 * the local Account, which then replaces the holder's trip. The listener sees status true before,
 * false after, and the holder even when it is null or unsuccessful.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;
import com.quasavio.model.GeoPoint;
import com.quasavio.model2.TripHolder;
import com.quasavio.net.stream.ProfileStream;
import com.quasavio.parser.BookingResponseParser;

import java.io.InputStream;

import location.geo.util.GeoUtils;

public class RideDetailsTask extends AsyncTask {

	private ResultCallback listener;
	private Account trip;
	private AppSettings settings;

	public RideDetailsTask(ResultCallback listener, Account trip, AppSettings settings) {
		this.listener = listener;
		this.trip = trip;
		this.settings = settings;
	}

	protected TripHolder loadDetails(String... params) {
		TripHolder obj = null;
		try {

			// A lookup runs only when the address is null or equals ""; a null geocode result
			// leaves it unset, and the request is still sent.
			if (trip.getHomeAddress() == null || trip.getHomeAddress().equals("")) {
				double[] latlng = GeoUtils.geocode(trip.getPhone());
				if (latlng != null) {
					GeoPoint p = new GeoPoint(latlng[0], latlng[1]);
					trip.setHomeAddress(p);
				}
			}

			if (trip.getWorkAddress() == null || trip.getWorkAddress().equals("")) {
				double[] latlng = GeoUtils.geocode(trip.getCity());
				if (latlng != null) {
					GeoPoint p = new GeoPoint(latlng[0], latlng[1]);
					trip.setWorkAddress(p);
				}
			}

			BookingResponseParser parser = new BookingResponseParser();
			InputStream in = (new ProfileStream(trip, settings)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverDetails(TripHolder tripinfo) {
		super.onPostExecute(tripinfo);
		listener.onStatusChanged(false);

		// The local Account, including any coordinates filled in above, becomes the holder's trip,
		// with only role and email taken from the server's copy.
		if (tripinfo != null && tripinfo.success) {
			trip.setRole(tripinfo.trip.getRole());
			trip.setEmail(tripinfo.trip.getEmail());
			tripinfo.trip = trip;
		}
		listener.onResult(tripinfo);

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadDetails(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverDetails((TripHolder) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
