package com.quasavio.net.stream;

import com.quasavio.api.request.RefreshBookingRequest;
import com.quasavio.model.Account;

import java.io.InputStream;

public class FareStream extends ApiStream {
    RefreshBookingRequest request;
    
    /**
     * The city and mobile values are passed after the account, in that order, and are not read here.
     */
    public FareStream(Account account, String city, String mobile) {
        request = new RefreshBookingRequest(account, city, mobile);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
