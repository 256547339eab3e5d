package com.quasavio.net.stream;

import com.quasavio.api.request.PaymentRequest;

import java.io.InputStream;

public class HistoryStream extends ApiStream {
    PaymentRequest request;
    
    /**
     * The jobNo comes before mobile, and both are passed on as given.
     */
    public HistoryStream(String jobNo, String mobile) {
        request = new PaymentRequest(jobNo, mobile);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
