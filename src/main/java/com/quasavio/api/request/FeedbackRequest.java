/*
 * Builds the general feedback URL from the user's city, name, email and mobile in AppSettings,
 * plus the comment text.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.AppSettings;

public class FeedbackRequest extends BaseRequest {
    private final String endpoint;

    public FeedbackRequest(AppSettings appSettings, String comment) {
        endpoint = "https://booking-api.example/AccessWs.asmx/Feedback?";

        params.put("city", appSettings.getCity());
        params.put("name", appSettings.getName());
        params.put("comment", comment);
        params.put("email", appSettings.getEmail());
        params.put("mobile", appSettings.getMobile());
        // The password and bookingId keys are always sent, with empty values.
        params.put("password", "");
        params.put("bookingId", "");
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("FeedbackUrl", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
