/*
 * Geocodes one address with a blocking HTTP request made through HttpStreamLoader and reads the
 * location from the JSON reply; any failure along the way becomes null.
 */
package location.geo.util;

import com.quasavio.base.HttpStreamLoader;
import com.quasavio.io.DeviceUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Geocodes an address through the Google Geocoding web service.
 */
public class GeoUtils extends HttpStreamLoader {

	static String baseUrl = "https://maps.googleapis.com/maps/api/geocode/json?sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY&address=";

	// Returns {lat, lng} of the first result, or null when there is none or the lookup fails
	public static double[] geocode(String address) {
		try {
			// The address is URL-encoded as UTF-8 and appended to baseUrl, which ends with the
			// address parameter.
			String result = DeviceUtil.readStream(new GeoUtils().openStream(baseUrl + URLEncoder.encode(address, "utf8")));
			// The path followed is results[0].geometry.location, whose lat and lng become elements
			// 0 and 1 of the returned array.
			JSONObject location = new JSONObject(result).getJSONArray("results").getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location");
			return new double[] { location.getDouble("lat"), location.getDouble("lng") };
		} catch (Exception e) {
			return null;
		}
	}
}
