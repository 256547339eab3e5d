/*
 * Fetches directions for a Ride off the main thread and parses the JSON reply with
 * DirectionsParser. It builds a new Ride holding a summary, the distance and duration texts, the
 * duration value, and a route made from each leg's polyline points in order. onPostExecute
 * forwards the Ride only when it is non-null, so the listener hears nothing on failure.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.Ride;
import com.quasavio.model.RouteLeg;
import com.quasavio.model.Trip;
import com.quasavio.model.TripWrapper;
import com.quasavio.net.stream.DriverStream;
import com.quasavio.parser.DirectionsParser;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

public class DirectionsTask extends AsyncTask {

	private ResultCallback listener;

	public DirectionsTask(ResultCallback listener) {
		this.listener = listener;

	}

	protected Ride loadDirections(Ride... params) {
		Ride directionsInfo = null;
		try {
			// Only the first Ride argument is used; with no arguments, params[0] throws and the
			// catch leaves the result null.
			InputStream in = (new DriverStream(params[0])).openStream();
			if (in != null) {
				String response = DeviceUtil.readStream(in);
				JSONObject info = new JSONObject(response);
				DirectionsParser parser = new DirectionsParser();
				TripWrapper tripInfo = parser.parseDirections(info);
				// The Ride is created as soon as a reply has been read, so a reply that parses to
				// a null TripWrapper still yields an empty Ride that reaches the listener.
				directionsInfo = new Ride();
				if (tripInfo != null) {
					// The summary reads "via " followed by the parser's message.
					directionsInfo.summary = "via " + tripInfo.message;
					Trip trip = new Trip();
					trip.distanceText = tripInfo.trip.distanceText;
					trip.durationText = tripInfo.trip.durationText;
					trip.durationValue = tripInfo.trip.durationValue;
					directionsInfo.duration = trip.durationValue;
					directionsInfo.distanceText = trip.distanceText;
					directionsInfo.durationText = trip.durationText;
					trip.legs = tripInfo.trip.legs;
					RouteLeg leg = new RouteLeg();
					ArrayList<LatLng> mapPoints = new ArrayList<LatLng>();
					// Join the polylines of all legs into one route
					for (int l = 0; l < trip.legs.size(); l++) {
						leg.polyline = trip.legs.get(l).polyline;
						for (LatLng point : leg.polyline) {
							mapPoints.add(point);
						}
						directionsInfo.route = mapPoints;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (directionsInfo);
	}

	protected void deliverDirections(Ride result) {
		if (result != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadDirections(java.util.Arrays.copyOf(params, params.length, Ride[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverDirections((Ride) result);
	}

}
