/*
 * Builds the traffic-update subscription URL. It combines booking and route fields from Account
 * with the caller's mobile number and city.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.location.CityConstants;
import com.quasavio.model.Account;
import com.quasavio.io.DeviceUtil;

public class TrafficAlertRequest extends BaseRequest {

    private final String endpoint;

    public TrafficAlertRequest(Account account, String mobile, String city) {
        endpoint = "https://booking-api.example/AccessWs.asmx/SubscribeTrafficUpdates?";

        params.put("bookingNo", account.getEmail());
        params.put("provider", "cabservice_android");
        params.put("userMobileNo", mobile);
        // A null created date gives an empty pickupDatetime. Otherwise the date is rendered with
        // the shared CityConstants.dateFormat.
        String dateTimeStr = (account.getCreatedDate() == null) ? "" : CityConstants.dateFormat.format(account.getCreatedDate());
        params.put("pickupDatetime", dateTimeStr);
        // As in the reservation request, getPhone feeds pickupArea and getCity feeds dropArea.
        // Both addresses go through DeviceUtil.formatLocation.
        params.put("pickupArea", account.getPhone());
        params.put("pickupLatLong", DeviceUtil.formatLocation(account.getHomeAddress()));
        params.put("dropArea", account.getCity());
        params.put("dropLatLng", DeviceUtil.formatLocation(account.getWorkAddress()));
        params.put("city", city);
        // "Password" has an uppercase P, so it does not collide with passwordParam.
        params.put("Password", "");
        // The base class also appends a privateKey pair, so the key appears twice in the final
        // URL.
        params.put("privateKey", "YOUR_PRIVATE_KEY");
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("SubscribeTrafficAlerts", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
