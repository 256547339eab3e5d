package com.quasavio.net.stream;

import com.quasavio.api.request.CancelBookingRequest;

import java.io.InputStream;

public class LoginStream extends ApiStream {
    CancelBookingRequest request;

    /**
     * The credentials and serverId are handed to the request as given; nothing is checked here.
     */
    public LoginStream(String username, String password, String serverId) {
        request = new CancelBookingRequest(username, password, serverId);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
