package com.quasavio.net.stream;

import com.quasavio.api.request.BookingWithoutRatingRequest;

import java.io.InputStream;

public class ReceiptStream extends ApiStream {
    BookingWithoutRatingRequest request;
    
    /**
     * The mobile number is passed to the request unchanged, and an empty or null one is not
     * rejected here.
     */
    public ReceiptStream(String mobile) {
        request = new BookingWithoutRatingRequest(mobile);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
