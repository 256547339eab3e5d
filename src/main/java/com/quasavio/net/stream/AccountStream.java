/*
 * Builds a LostAndFoundRequest from the settings, booking id and comment when constructed.
 * openStream passes that request's URL to the inherited HttpStreamLoader.openStream(String).
 */
package com.quasavio.net.stream;

import android.util.Log;

import com.quasavio.api.request.LostAndFoundRequest;
import com.quasavio.base.HttpStreamLoader;
import com.quasavio.model.AppSettings;

import java.io.InputStream;

public class AccountStream extends HttpStreamLoader {
    LostAndFoundRequest request;
    
    public AccountStream(AppSettings settings, String bookingId, String comment) {
        request = new LostAndFoundRequest(settings, bookingId, comment);
    }
    
    public InputStream openStream()  {
        // Logs the URL at error level, so buildUrl runs twice on each call.
        Log.e("TAG", request.buildUrl());
        return openStream(request.buildUrl());
    }
}
