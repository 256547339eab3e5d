/*
 * Builds an OTP verification request from otp and then mobile. openStream opens its URL through
 * the inherited openStream(String).
 */
package com.quasavio.net.stream;

import com.quasavio.api.request.PaytmOtpVerifyRequest;

import java.io.InputStream;

public class ImageStream extends ApiStream {
    PaytmOtpVerifyRequest request;
    
    public ImageStream(String otp, String mobile) {
        request = new PaytmOtpVerifyRequest(otp, mobile);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
