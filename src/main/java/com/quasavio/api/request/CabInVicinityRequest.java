/*
 * Builds the cab-in-vicinity URL from latitude, longitude and city strings. These are passed
 * through unchanged and URL-encoded by the base class.
 */
package com.quasavio.api.request;

import android.util.Log;

public class CabInVicinityRequest extends BaseRequest {
    private final String endpoint;

    public CabInVicinityRequest(String gpsLat, String gpsLng, String city) {
        endpoint = "https://booking-api.example/AccessWs.asmx/GetCabInVicinity?";

        params.put("lat", gpsLat);
        params.put("lng", gpsLng);
        params.put("city", city);
        // This "key" pair is separate from the privateKey pair the base class always appends, so
        // both appear in the URL.
        params.put("key", "YOUR_PRIVATE_KEY");
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("GetCabInVicinity", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
