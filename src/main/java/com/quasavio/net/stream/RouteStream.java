package com.quasavio.net.stream;

import com.quasavio.api.request.CabInVicinityRequest;

import java.io.InputStream;

public class RouteStream extends ApiStream {
    CabInVicinityRequest request;
    
    /**
     * The token, start and end values go to the request in that order, so swapping them changes
     * the request.
     */
    public RouteStream(String token, String start, String end) {
        request = new CabInVicinityRequest(token, start, end);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
