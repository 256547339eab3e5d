/*
 * Builds the feedback-with-ratings URL. The ratings arrive as one JSON string and are sent as a
 * single URL-encoded jsonParameters value.
 */
package com.quasavio.api.request;

import android.util.Log;

public class FeedbackRatingRequest extends BaseRequest {
    private final String endpoint;

    public FeedbackRatingRequest(String jsonParameters) {
        endpoint = "https://booking-api.example/AccessWs.asmx/FeedbackWithRatings?";

        params.put("jsonParameters", jsonParameters);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("FeedbackRatingUrl", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
