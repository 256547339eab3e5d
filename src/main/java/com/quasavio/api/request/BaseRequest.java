/*
 * Builds GET query strings for the request classes. Each subclass fills params in its constructor,
 * then calls toQueryString, which joins those pairs and appends the fixed privateKey and platform
 * pairs from getConstantParams. Values are URL-encoded but keys are not.
 */
package com.quasavio.api.request;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest {

    /**
     * Holds the key/value pairs for one request. HashMap iteration order is unspecified, so the
     * order of pairs in the query string can differ from the order they were put in. Putting the
     * same key twice keeps only the last value.
     */
    protected HashMap<String, String> params = new HashMap<String, String>();

    protected final String privateKeyParam = "privateKey";
    protected final String bookingNoParam = "bookingNo";
    protected final String mobileParam = "mobile";
    protected final String platformParam = "platform";
    protected final String passwordParam = "password";
    protected final String cityParam="city";
    protected final String loginNameParam="loginname";

    /**
     * For example, params {mobile="98 76"} gives "mobile=98+76&" followed by the constant pairs.
     * An empty map gives a string that starts with "&".
     */
    protected String toQueryString() {
        StringBuffer buffer = new StringBuffer();

        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String k = entry.getKey();
            String v = params.get(k);
            if (index != 0) buffer.append("&");
            buffer.append(k);
            buffer.append("=");
            // A null or empty value leaves "k=" with nothing after the equals sign.
            if (v != null) {
                buffer.append(URLEncoder.encode(v));
            }
            index++;
        }
        return buffer.toString() + "&" + getConstantParams();
    }

    /**
     * A new map is built on every call, and only its key names are logged, not its values.
     */
    protected String getConstantParams() {
        HashMap<String, String> constantWSParam = new HashMap<String, String>();
        constantWSParam.put(privateKeyParam, "YOUR_PRIVATE_KEY");
        constantWSParam.put(platformParam, "android");

        Log.i("getConstantWSParam", constantWSParam.keySet().toString());

        StringBuffer buffer = new StringBuffer();

        int index = 0;
        for (Map.Entry<String, String> entry : constantWSParam.entrySet()) {
            String k = entry.getKey();
            String v = constantWSParam.get(k);
            if (index != 0) buffer.append("&");
            buffer.append(k);
            buffer.append("=");
            if (v != null) {
                buffer.append(URLEncoder.encode(v));
            }
            index++;
        }
        return buffer.toString();
    }
}
