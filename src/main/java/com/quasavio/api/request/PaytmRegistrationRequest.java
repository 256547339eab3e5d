/*
 * Builds the Paytm registration URL from a mobile number and an email address. The base class
 * supplies the privateKey and platform pairs.
 */
package com.quasavio.api.request;

import android.util.Log;

public class PaytmRegistrationRequest extends BaseRequest {
    private final String endpoint;

    public PaytmRegistrationRequest(String mobile, String email) {
        endpoint = "https://booking-api.example/AccessWs.asmx/RegisterWithPayTm?";

        params.put("mobileNo", mobile);
        params.put("email", email);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("RegistrationWithPaytm", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
