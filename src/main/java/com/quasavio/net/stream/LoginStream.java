package com.quasavio.net.stream;

import com.quasavio.api.request.CancelBookingRequest;

import java.io.InputStream;

public class LoginStream extends ApiStream {
    CancelBookingRequest request;

    /**
     * The booking number, mobile and reason are handed to the request as given; nothing is checked here.
     */
    public LoginStream(String bookingNo, String mobile, String reason) {
        request = new CancelBookingRequest(bookingNo, mobile, reason);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
