/*
 * Builds the Mobikwik registration URL from a mobile number and an email id.
 */
package com.quasavio.api.request;

import android.util.Log;

public class RegisterMobikwikRequest extends BaseRequest {
    private final String endpoint;

    public RegisterMobikwikRequest(String mobile, String emailId) {
        endpoint = "https://booking-api.example/AccessWs.asmx/RegisterWithMobikwik?";
        params.put("mobileNo", mobile);
        params.put("emailId", emailId);
        // "privtateKey" is a different key from the privateKey pair the base class appends, so
        // both are sent.
        params.put("privtateKey", "YOUR_PRIVATE_KEY");
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("VerifyMobikwikOtp", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
