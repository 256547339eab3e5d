package com.quasavio.net.stream;

import com.quasavio.api.request.PaytmRegistrationRequest;

import java.io.InputStream;

public class SupportStream extends ApiStream {
    PaytmRegistrationRequest request;
    
    /**
     * The mobile and email values go to the request in that order, and neither is checked here.
     */
    public SupportStream(String mobile, String email) {
        request = new PaytmRegistrationRequest(mobile, email);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
