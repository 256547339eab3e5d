/*
 * Builds the URL that checks whether a user exists in the wallet service, from a mobile number, an
 * email and a fixed privtateKey value held in the inherited params map.
 */
package com.android.mobikwik;

import android.util.Log;

import com.quasavio.api.request.BaseRequest;

public class MobikwikUserRequest extends BaseRequest {
    private final String checkUrl = "https://backend.bookingservice.example/AccessWs.asmx/CheckIfUserExitsInMobiKwik?";

    public MobikwikUserRequest(String mobileNo, String email) {
        params.put("mobileNo", mobileNo);
        params.put("email", email);
        params.put("privtateKey", "PRIVATE_KEY_PLACEHOLDER");
    }

    private String baseUrl() {
        return checkUrl;
    }

    public String buildUrl() {
        Log.i("VerifyPaytmOtp", baseUrl());
        // The endpoint already ends with '?', so the inherited query string is appended as it is.
        return baseUrl() + toQueryString();
    }
}
