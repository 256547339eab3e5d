package com.quasavio.net.stream;

import com.quasavio.api.request.PaytmRegistrationRequest;

import java.io.InputStream;

public class SupportStream extends ApiStream {
    PaytmRegistrationRequest request;
    
    /**
     * The team and sender values go to the request in that order, and neither is checked here.
     */
    public SupportStream(String team, String sender) {
        request = new PaytmRegistrationRequest(team, sender);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
