/*
 * Holds a PromoCodeRequest made from the given promo code. Each openStream call logs the built URL
 * at error level and then opens it through the inherited openStream(String).
 */
package com.quasavio.net.stream;

import android.util.Log;

import com.quasavio.api.request.PromoCodeRequest;

import java.io.InputStream;

public class LocationStream extends ApiStream {
    PromoCodeRequest request;
    
    public LocationStream(String promoCode) {
        request = new PromoCodeRequest(promoCode);
    }
    
    @Override
    public InputStream openStream() {
        Log.e("TAG", request.buildUrl());
        return openStream(request.buildUrl());
    }
}
