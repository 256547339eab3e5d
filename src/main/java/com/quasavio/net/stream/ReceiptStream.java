package com.quasavio.net.stream;

import com.quasavio.api.request.BookingWithoutRatingRequest;

import java.io.InputStream;

public class ReceiptStream extends ApiStream {
    BookingWithoutRatingRequest request;
    
    /**
     * The id is passed to the request unchanged, and an empty or null id is not rejected here.
     */
    public ReceiptStream(String id) {
        request = new BookingWithoutRatingRequest(id);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
