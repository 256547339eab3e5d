package com.quasavio.net.stream;

import com.quasavio.api.request.PaymentRequest;

import java.io.InputStream;

public class HistoryStream extends ApiStream {
    PaymentRequest request;
    
    /**
     * The customerId comes before phone, and both are passed on as given.
     */
    public HistoryStream(String customerId, String phone) {
        request = new PaymentRequest(customerId, phone);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
