/*
 * Builds a Google Geocoding request for a "lat,lon" string, reads the JSON reply through the
 * inherited openStream, and returns the first result's formatted address.
 */
package com.quasavio.tasks;

import com.quasavio.base.HttpStreamLoader;
import com.quasavio.io.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeApi extends HttpStreamLoader {

	String baseUrl = "https://maps.googleapis.com/maps/api/geocode/json?sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY&latlng=";

	public String addressAt(double lat, double lon) {
		// String.valueOf gives the full double text, so (12.5, 77.25) becomes "12.5,77.25",
		// appended after latlng=.
		return (addressFor(String.valueOf(lat) + "," + String.valueOf(lon)));
	}

	// Returns the first formatted address, "" when there is none, or the raw response if it cannot be parsed
	public String addressFor(String latlon) {
		String url = baseUrl + latlon;
		String result = DeviceUtil.readStream(openStream(url));
		try {
			JSONObject json = new JSONObject(result);
			JSONArray results = json.getJSONArray("results");
			if (results.length() > 0) {
				JSONObject location = results.getJSONObject(0);
				result = location.getString("formatted_address");
			} else {
				result = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (result);
	}

}
