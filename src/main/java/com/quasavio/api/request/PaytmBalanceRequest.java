/*
 * Builds the wallet balance URL. The token goes into the inherited params map, and buildUrl
 * appends their query string to the fixed endpoint, logging only the endpoint.
 */
package com.quasavio.api.request;

import android.util.Log;

public class PaytmBalanceRequest extends BaseRequest {
    private final String endpoint;

    public PaytmBalanceRequest(String token) {
        endpoint = "https://m.ridewallet.example/v2/checkBalance.php?";

        params.put("token", token);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("PaytmBalance", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
