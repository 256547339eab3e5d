/*
 * Builds a UserRegistrationRequest from the AppSettings passed in. openStream opens that request's
 * URL through the inherited openStream(String) each time it is called.
 */
package com.quasavio.net.stream;

import com.quasavio.api.request.UserRegistrationRequest;
import com.quasavio.model.AppSettings;

import java.io.InputStream;

public class NotificationStream extends ApiStream {
    UserRegistrationRequest request;
    
    public NotificationStream(AppSettings settings) {
        request = new UserRegistrationRequest(settings);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
