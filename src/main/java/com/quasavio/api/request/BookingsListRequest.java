/*
 * Builds the bookings-list request URL from a mobile number. buildUrl logs the endpoint and
 * appends the shared query string built by the base class.
 */
package com.quasavio.api.request;

import android.util.Log;

public class BookingsListRequest extends BaseRequest {
    private final String endpoint;

    public BookingsListRequest(String mobile) {
        endpoint = "https://booking-api.example/AccessWs.asmx/GetLastNBookingsOfNewAPI?";
        params.put(mobileParam, mobile);
        // The password is always empty, so it goes out as "password=" with no value.
        params.put(passwordParam, "");
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("GetAllBookings", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
