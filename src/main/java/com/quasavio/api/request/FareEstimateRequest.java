/*
 * Builds the fare-estimate URL. The whole estimate request travels as one JSON string in a single
 * parameter.
 */
package com.quasavio.api.request;

import android.util.Log;

public class FareEstimateRequest extends BaseRequest {
    private final String endpoint;

    public FareEstimateRequest(String jsonParameters) {
        endpoint = "https://booking-api.example/AccessWs.asmx/EstimateForFare?";
        // The JSON is URL-encoded by the base class, so {"a":1} becomes %7B%22a%22%3A1%7D.
        params.put("jsonParameters", jsonParameters);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("FareFeedbackURLCreator", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
