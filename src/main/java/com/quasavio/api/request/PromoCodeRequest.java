/*
 * Builds the promo-code validation URL from a single code.
 */
package com.quasavio.api.request;

import android.util.Log;

public class PromoCodeRequest extends BaseRequest {
    private final String endpoint;

    public PromoCodeRequest(String promoCode) {
        endpoint = "https://booking-api.example/AccessWs.asmx/ValidatePromoCode?";
        // The key is spelled "Promocode", with a lowercase c.
        params.put("Promocode", promoCode);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("ValidatePromoCode", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
