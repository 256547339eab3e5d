/*
 * requestStream fetches any URL through HttpStreamLoader's openStream(String). The no-argument
 * openStream returns null here, so a caller using this base class directly gets no stream.
 */
package com.quasavio.net.stream;

import com.quasavio.base.HttpStreamLoader;

import java.io.InputStream;

/**
 * Base of the request streams: each subclass opens its own request's URL in openStream().
 */
public class ApiStream extends HttpStreamLoader {

    public InputStream openStream() {
        return null;
    }

    public InputStream requestStream(String url) {
        return openStream(url);
    }
}
