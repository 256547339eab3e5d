package com.quasavio.net.stream;

import com.quasavio.api.request.TrafficAlertRequest;
import com.quasavio.model.Account;

import java.io.InputStream;

public class ChatStream extends ApiStream {
    TrafficAlertRequest request;
    
    /**
     * The account, mobile and city values are passed through unchanged, in the order the request
     * constructor takes.
     */
    public ChatStream(Account account, String mobile, String city) {
        request = new TrafficAlertRequest(account, mobile, city);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
