package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.AppSettings;

public class UserRegistrationRequest extends BaseRequest {

    private final String endpoint;

    public UserRegistrationRequest(AppSettings appSettings) {
        endpoint = "https://booking-api.example/AccessWs.asmx/RegistrationForUser?";

        params.put("name", appSettings.getBaseUrl());
        params.put("mobile", appSettings.getToken());
        params.put("email", appSettings.getLanguage());
        params.put("referral", appSettings.getRegion());
        params.put("city", appSettings.getTimezone().toLowerCase());
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("Registration", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
