/*
 * Wraps a FareEstimateRequest built from a JSON parameter string. openStream logs the built URL at
 * error level, then opens it through the inherited openStream(String).
 */
package com.quasavio.net.stream;

import android.util.Log;

import com.quasavio.api.request.FareEstimateRequest;

import java.io.InputStream;

public class TripStream extends ApiStream {
    FareEstimateRequest request;
    
    public TripStream(String jsonParameters) {
        request = new FareEstimateRequest(jsonParameters);
    }
    
    @Override
    public InputStream openStream() {
        Log.e("TAG", request.buildUrl());
        return openStream(request.buildUrl());
    }
}
