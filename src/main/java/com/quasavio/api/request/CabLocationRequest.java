/*
 * Builds the cab-location request URL from an Account and a mobile number. Every value is read in
 * the constructor, so later changes to the account do not affect the URL.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.Account;

public class CabLocationRequest extends BaseRequest {
    private final String endpoint;

    public CabLocationRequest(Account account, String mobile) {
        endpoint = "https://booking-api.example/AccessWs.asmx/GetCabLoaction?";

        params.put("mobileNo", mobile);
        // bookingNo is read from account.getEmail(). cabNo comes from the last order, so
        // getLastOrder() must not return null or this constructor throws NullPointerException.
        params.put("bookingNo", account.getEmail());
        params.put("cabNo", account.getLastOrder().getCabNumber());
        params.put("msg", "");
        params.put("key", "");
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("GetCabLoaction", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
