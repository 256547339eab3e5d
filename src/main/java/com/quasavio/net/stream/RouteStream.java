package com.quasavio.net.stream;

import com.quasavio.api.request.CabInVicinityRequest;

import java.io.InputStream;

public class RouteStream extends ApiStream {
    CabInVicinityRequest request;
    
    /**
     * The lat, lng and city values go to the request in that order, so swapping them changes
     * the request.
     */
    public RouteStream(String lat, String lng, String city) {
        request = new CabInVicinityRequest(lat, lng, city);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
