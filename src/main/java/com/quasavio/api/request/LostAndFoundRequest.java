/*
 * Builds the lost-and-found URL from AppSettings contact fields, a booking id and a description.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.AppSettings;

public class LostAndFoundRequest extends BaseRequest {
    private final String endpoint;

    public LostAndFoundRequest(AppSettings appSettings, String bookingId, String comment) {
        endpoint = "https://booking-api.example/AccessWs.asmx/LostNFound?";


        params.put("city", appSettings.getCity());
        params.put("name", appSettings.getName());
        // The caller's comment is sent under the key "details", not "comment".
        params.put("details", comment);
        params.put("email", appSettings.getEmail());
        params.put("mobile", appSettings.getMobile());
        // The password is always empty.
        params.put("password", "");
        params.put("bookingId", bookingId);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("LostNFound", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
