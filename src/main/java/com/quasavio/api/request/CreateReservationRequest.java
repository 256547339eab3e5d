/*
 * Builds the reservation URL by copying guest details from AppSettings and trip details from
 * Account into params. Everything is read once, at construction.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.location.CityConstants;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;
import com.quasavio.io.DeviceUtil;

public class CreateReservationRequest extends BaseRequest {

    private final String endpoint;

    public CreateReservationRequest(Account account, AppSettings appSettings) {
        endpoint = "https://booking-api.example/AccessWs.asmx/CreateReservationWithPaymentMode?";
        params.put("guestName", appSettings.getName());
        params.put("mobile", appSettings.getMobile());
        params.put("password", appSettings.getPassword());
        // A null created date sends an empty pickupDateTime. Otherwise the date is rendered with
        // the shared CityConstants.dateFormat.
        params.put("pickupDateTime", (account.getCreatedDate() == null) ? "" : CityConstants.dateFormat.format(account.getCreatedDate()));
        params.put("pickupCity", appSettings.getCity());
        // Account getters are mapped to request keys as written: getPhone feeds pickupArea,
        // getCity feeds dropArea, getToken feeds PromoCode and getId feeds paymentMode. The two
        // address fields go through DeviceUtil.formatLocation.
        params.put("pickupArea", account.getPhone());
        params.put("pickupAddress", "");
        params.put("pickupLatLng", DeviceUtil.formatLocation(account.getHomeAddress()));
        params.put("dropArea", account.getCity());
        params.put("dropLatLng", DeviceUtil.formatLocation(account.getWorkAddress()));
        params.put("NooffcabsRequired", "");
        params.put("PromoCode", account.getToken());
        params.put("paymentMode", account.getId());
    }

    private String getEndpoint() {
        return endpoint;
    }

    public String buildUrl() {
        Log.i("BookTaxi", getEndpoint());
        return getEndpoint() + toQueryString();
    }
}
