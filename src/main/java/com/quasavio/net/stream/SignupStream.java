/*
 * Builds a registration request from phone and then email when constructed. openStream opens the
 * request's URL through the inherited openStream(String).
 */
package com.quasavio.net.stream;

import com.quasavio.api.request.RegisterMobikwikRequest;

import java.io.InputStream;

public class SignupStream extends ApiStream {
    RegisterMobikwikRequest request;
    
    public SignupStream(String phone, String email) {
        request = new RegisterMobikwikRequest(phone, email);
    }
    
    @Override
    public InputStream openStream() {
        return openStream(request.buildUrl());
    }
}
