/*
 * Builds the OTP verification URL. It pairs the code under otpCode with the number under mobileNo,
 * and the base class appends the constant pairs.
 */
package com.quasavio.api.request;

import android.util.Log;

public class OtpVerifyRequest extends BaseRequest {
    private final String endpoint;

    public OtpVerifyRequest(String otp, String mobileNumber) {
        endpoint = "https://booking-api.example/AccessWs.asmx/AutheticateOTP?";
        params.put("otpCode", otp);
        params.put("mobileNo", mobileNumber);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("VerifyOtp", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
