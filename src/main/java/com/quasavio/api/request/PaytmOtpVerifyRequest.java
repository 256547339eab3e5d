/*
 * Builds the URL that checks a Paytm OTP. The code goes under "otp" and the number under
 * "mobileNo", both URL-encoded.
 */
package com.quasavio.api.request;

import android.util.Log;

public class PaytmOtpVerifyRequest extends BaseRequest {
    private final String endpoint;

    public PaytmOtpVerifyRequest(String otp, String mobile) {
        endpoint = "https://booking-api.example/AccessWs.asmx/AuthenticateOTPForPayTm?";

        params.put("otp", otp);
        params.put("mobileNo", mobile);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("VerifyPaytmOtp", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
