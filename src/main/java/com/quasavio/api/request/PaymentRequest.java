/*
 * Builds the payment request URL from a job number and a mobile number. The base class adds the
 * constant pairs.
 */
package com.quasavio.api.request;

import android.util.Log;

public class PaymentRequest extends BaseRequest {
    private final String endpoint;

    public PaymentRequest(String jobNo, String mobNo) {
        endpoint = "https://booking-api.example/AccessWs.asmx/PaymentRequest?";
        params.put("JobNo", jobNo);
        // TranID always carries the same fixed text, whatever the job or mobile number.
        params.put("TranID", "Transacation Id");
        params.put("mobileNo", mobNo);
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("PaymentRequest", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
