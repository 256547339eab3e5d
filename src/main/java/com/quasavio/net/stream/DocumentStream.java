package com.quasavio.net.stream;

import com.quasavio.api.request.OtpVerifyRequest;

import java.io.InputStream;

public class DocumentStream extends ApiStream {
    OtpVerifyRequest request;
    
    /**
     * The otp and mobile number are passed in order, and this class never reads them.
     */
    public DocumentStream(String otp, String mobileNumber) {
        request = new OtpVerifyRequest(otp, mobileNumber);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
