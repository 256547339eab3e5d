/*
 * Wraps a FeedbackRatingRequest built from a JSON parameter string. openStream logs the resulting
 * URL at error level and then opens it through the inherited openStream(String).
 */
package com.quasavio.net.stream;

import android.util.Log;

import com.quasavio.api.request.FeedbackRatingRequest;

import java.io.InputStream;

public class PaymentStream extends ApiStream {
    FeedbackRatingRequest request;
    
    public PaymentStream(String jsonParameters) {
        request = new FeedbackRatingRequest(jsonParameters);
    }
    
    @Override
    public InputStream openStream() {
        Log.e("TAG", request.buildUrl());
        return openStream(request.buildUrl());
    }
}
