/*
 * Builds a BookingsListRequest from the phone number. openStream opens that request's URL through
 * the inherited openStream(String).
 */
package com.quasavio.net.stream;

import com.quasavio.api.request.BookingsListRequest;

import java.io.InputStream;

public class VehicleStream extends ApiStream {
    BookingsListRequest request;
    
    public VehicleStream(String phone) {
        request = new BookingsListRequest(phone);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
