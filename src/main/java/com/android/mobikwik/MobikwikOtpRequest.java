/*
 * Opens the user-check request as a stream: the wrapped request builds the full query URL and the
 * inherited requestStream fetches it.
 */
package com.android.mobikwik;

import com.quasavio.net.stream.ApiStream;

import java.io.InputStream;

public class MobikwikOtpRequest extends ApiStream {
    MobikwikUserRequest request;

    public MobikwikOtpRequest(String mobileNo, String email) {
        this.request = new MobikwikUserRequest(mobileNo, email);
    }

    public InputStream openStream() {
        return requestStream(request.buildUrl());
    }
}
