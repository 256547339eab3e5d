package com.quasavio.net.stream;

import com.quasavio.api.request.TrafficAlertRequest;
import com.quasavio.model.Account;

import java.io.InputStream;

public class ChatStream extends ApiStream {
    TrafficAlertRequest request;
    
    /**
     * The account, id and phone values are passed through unchanged, in the order the request
     * constructor takes.
     */
    public ChatStream(Account account, String id, String phone) {
        request = new TrafficAlertRequest(account, id, phone);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
