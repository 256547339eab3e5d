/*
 * Builds the booking-without-rating request URL for one mobile number: the constructor stores the
 * endpoint and the mobile pair, and buildUrl appends the shared query string to the endpoint.
 */
package com.quasavio.api.request;

public class BookingWithoutRatingRequest extends BaseRequest {
    private final String endpoint;

    public BookingWithoutRatingRequest(String mobile) {
        endpoint = "https://booking-api.example/AccessWs.asmx/GetBookingWithoutRating?";
        params.put(mobileParam, mobile);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        return getEndpoint() + toQueryString();
    }
}
