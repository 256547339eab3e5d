package com.quasavio.net.stream;

import com.quasavio.api.request.OtpVerifyRequest;

import java.io.InputStream;

public class DocumentStream extends ApiStream {
    OtpVerifyRequest request;
    
    /**
     * The start and end values are passed in order, and this class never reads them.
     */
    public DocumentStream(String start, String end) {
        request = new OtpVerifyRequest(start, end);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
