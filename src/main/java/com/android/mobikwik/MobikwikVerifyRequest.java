/*
 * Builds the GET URL that verifies an OTP. The constructor fills the inherited params map with
 * mobile, email, OTP and one fixed entry, and buildUrl appends their query string to the endpoint.
 */
package com.android.mobikwik;

import android.util.Log;

import com.quasavio.api.request.BaseRequest;

public class MobikwikVerifyRequest extends BaseRequest {
    private final String verifyUrl = "https://backend.bookingservice.example/AccessWs.asmx/AuthenticateOTPForMobiKwik?";

    public MobikwikVerifyRequest(String mobileNo, String email, String otp) {
        params.put("mobileNo", mobileNo);
        params.put("email", email);
        params.put("otp", otp);
        params.put("privtateKey", "PRIVATE_KEY_PLACEHOLDER");
    }

    public String buildUrl() {
        // Only the endpoint is logged, not the query that carries the OTP.
        Log.i("VerifyMobikwikOtp", verifyUrl);
        return verifyUrl + toQueryString();
    }
}
