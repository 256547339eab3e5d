package com.quasavio.net.stream;

import com.quasavio.api.request.CabLocationRequest;
import com.quasavio.model.Account;

import java.io.InputStream;

public class BookingStream extends ApiStream {
    CabLocationRequest request;
    
    /**
     * The account and id values are passed on as given, and this class reads neither.
     */
    public BookingStream(Account account, String id) {
        request = new CabLocationRequest(account, id);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
