package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.AppSettings;

public class FeedbackRequest extends BaseRequest {
    private final String endpoint;

    public FeedbackRequest(AppSettings appSettings, String comment) {
        endpoint = "https://booking-api.example/AccessWs.asmx/Feedback?";

        params.put("city", appSettings.getTimezone());
        params.put("name", appSettings.getBaseUrl());
        params.put("comment", comment);
        params.put("email", appSettings.getLanguage());
        params.put("mobile", appSettings.getToken());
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
