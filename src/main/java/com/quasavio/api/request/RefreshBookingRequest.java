/*
 * Builds the booking-status refresh URL from an Account, a city and a mobile number. It uses the
 * base class's named key constants.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.Account;

public class RefreshBookingRequest extends BaseRequest {
    private final String endpoint;

    public RefreshBookingRequest(Account account, String city, String mobile) {
        endpoint = "https://booking-api.example/AccessWs.asmx/GetStatusByBookingIdWCFWithStatusCodeFromNewAPI?";
        // The booking number is read from account.getEmail().
        params.put(bookingNoParam, account.getEmail());
        params.put(cityParam, city);
        // The password is always empty.
        params.put(passwordParam, "");
        params.put(mobileParam, mobile);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("RefreshBooking", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
