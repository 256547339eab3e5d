/*
 * Wraps a DirectionsUrl built from a Ride. openStream opens that request's URL through the
 * inherited openStream(String).
 */
package com.quasavio.net.stream;

import com.quasavio.api.request.DirectionsUrl;
import com.quasavio.model.Ride;

import java.io.InputStream;

public class DriverStream extends ApiStream {
    DirectionsUrl request;
    
    public DriverStream(Ride ride) {
        request = new DirectionsUrl(ride);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
