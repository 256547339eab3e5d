/*
 * Takes latitude, longitude and city strings and requests the nearby-cabs data for them off the
 * main thread, parsing it with NearbyCabsParser. The latLng field carries the parsed coordinate
 * from the worker thread to deliverNearbyCabs, which stamps it onto the RouteInfo before passing
 * it on. onPreExecute reports status false.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.RouteInfo;
import com.quasavio.net.stream.RouteStream;
import com.quasavio.parser.NearbyCabsParser;

import java.io.InputStream;

/**
 * Parses the cabs near a coordinate in a city, then stamps the coordinate onto the result.
 */
public class LatLngLookupTask extends AsyncTask {

	private LatLng latLng;
	private ResultCallback listener;

	public LatLngLookupTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected RouteInfo lookupNearbyCabs(String... params) {
		RouteInfo obj = null;
		try {
			// Three arguments are needed; fewer, or a non-numeric lat or lon, throws into the
			// catch and the result is null.
			String lat = params[0], lon = params[1], city = params[2];
			double latitude = Double.parseDouble(lat), longitude = Double.parseDouble(lon);
			latLng = new LatLng(latitude, longitude);

			NearbyCabsParser parser = new NearbyCabsParser();
			InputStream in = (new RouteStream(lat, lon, city)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverNearbyCabs(RouteInfo result) {
		super.onPostExecute(result);
		// A null result is not delivered, so the listener gets no call on failure.
		if (result != null) {
			try {
				result.location = latLng;
				listener.onResult(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return lookupNearbyCabs(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverNearbyCabs((RouteInfo) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(false);
		super.onPreExecute();
	}

}
