package com.quasavio.net.stream;

import com.quasavio.api.request.CabLocationRequest;
import com.quasavio.model.Account;

import java.io.InputStream;

public class BookingStream extends ApiStream {
    CabLocationRequest request;
    
    /**
     * The account and mobile values are passed on as given, and this class reads neither.
     */
    public BookingStream(Account account, String mobile) {
        request = new CabLocationRequest(account, mobile);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
