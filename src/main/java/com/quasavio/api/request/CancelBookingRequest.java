/*
 * Builds the cancel-booking URL from a booking number, a mobile number and a free-text reason. The
 * reason is URL-encoded like every other value.
 */
package com.quasavio.api.request;

import android.util.Log;

public class CancelBookingRequest extends BaseRequest {
    private final String endpoint;

    public CancelBookingRequest(String bookingNo, String mobile, String reasonForCancellation) {
        endpoint = "https://booking-api.example/AccessWs.asmx/CancelBookingWCFFromNewAPIWithReason?";
        params.put("bookingNo", bookingNo);
        params.put("mobile", mobile);
        // The password is always empty. This literal key matches passwordParam in the base class,
        // so it is a single pair.
        params.put("password", "");
        params.put("reasonForCancellation", reasonForCancellation);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("CancelTaxiBooking", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
