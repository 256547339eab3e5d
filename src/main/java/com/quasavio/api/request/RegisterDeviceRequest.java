/*
 * Builds the device-registration URL from a Driver, a city and a mobile number.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.Driver;

public class RegisterDeviceRequest extends BaseRequest {
    private final String endpoint;

    public RegisterDeviceRequest(Driver driver, String city, String mobile) {
        endpoint = "https://booking-api.example/AccessWs.asmx/RegisterDevice?";

        params.put("city", city);
        params.put("mobileNumber", mobile);
        // Driver fields are mapped as written: name feeds deviceId and plate feeds registrationId.
        // String.valueOf turns rating into the version text.
        params.put("deviceId", driver.name);
        params.put("registrationId", driver.plate);
        params.put("version", String.valueOf(driver.rating));
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("RegisterDevice", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
