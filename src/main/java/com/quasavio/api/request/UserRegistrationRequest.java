/*
 * Builds the user-registration URL from the name, mobile, email, referral code and city stored in
 * AppSettings.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.AppSettings;

public class UserRegistrationRequest extends BaseRequest {

    private final String endpoint;

    public UserRegistrationRequest(AppSettings appSettings) {
        endpoint = "https://booking-api.example/AccessWs.asmx/RegistrationForUser?";

        params.put("name", appSettings.getName());
        params.put("mobile", appSettings.getMobile());
        params.put("email", appSettings.getEmail());
        params.put("referral", appSettings.getReferralCode());
        // The city is lower-cased before encoding, so "Mumbai" is sent as "mumbai". A null city
        // throws NullPointerException here.
        params.put("city", appSettings.getCity().toLowerCase());
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("Registration", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
