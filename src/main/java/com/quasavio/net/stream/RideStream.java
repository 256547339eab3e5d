/*
 * Holds a FeedbackRequest made from the settings and a comment. Each openStream call writes the
 * built URL to the error log, then opens it through the inherited openStream(String).
 */
package com.quasavio.net.stream;

import android.util.Log;

import com.quasavio.api.request.FeedbackRequest;
import com.quasavio.model.AppSettings;

import java.io.InputStream;

public class RideStream extends ApiStream {
    FeedbackRequest request;
    
    public RideStream(AppSettings settings, String comment) {
        request = new FeedbackRequest(settings, comment);
    }
    
    @Override
    public InputStream openStream() {
        Log.e("TAG", request.buildUrl());
        return openStream(request.buildUrl());
    }
}
