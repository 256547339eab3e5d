/*
 * Builds a RegisterDeviceRequest from driver, city and mobile, in that order, when constructed.
 * openStream writes its URL to the error log and then opens it through the inherited
 * HttpStreamLoader.openStream(String).
 */
package com.quasavio.net.stream;

import android.util.Log;

import com.quasavio.api.request.RegisterDeviceRequest;
import com.quasavio.base.HttpStreamLoader;
import com.quasavio.model.Driver;

import java.io.InputStream;

public class ConfigStream extends HttpStreamLoader {
    RegisterDeviceRequest request;
    
    public ConfigStream(Driver driver, String city, String mobile) {
        request = new RegisterDeviceRequest(driver, city, mobile);
    }
    
    public InputStream openStream() {
        Log.e("TAG", request.buildUrl());
        return openStream(request.buildUrl());
    }
}
