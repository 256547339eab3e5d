package com.quasavio.parser;

import com.quasavio.model2.AddressInfo;
import com.quasavio.model2.RideState;

public class DriverInfoParser {
    AddressInfo driverInfo = null;

    public DriverInfoParser() {

    }

    /**
     * Never returns null. Any failure, including a null envelope, is caught, and the object comes
     * back as filled so far.
     */
    public AddressInfo parse(String jsonString) {
        driverInfo = new AddressInfo();
        try {
            if (!jsonString.equals("")) {
                ApiResponseParser apiResponse = new ApiResponseParser();
                RideState response = apiResponse.parse(jsonString);

                if (response.isEnabled()) {

                    driverInfo.success = response.isEnabled();

                    // data holds "token;ownerId"
                    String message = response.getMessage();
                    // "a;b" gives token "a" and owner id "b". Parts after the second are ignored.
                    // Without a ';' the index 1 read throws; the catch leaves success=true with
                    // only token set.
                    String[] tokenParts = message.split(";");
                    driverInfo.token = tokenParts[0];
                    driverInfo.ownerId = tokenParts[1];
                } else {

                    driverInfo.message = response.getMessage();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return driverInfo;
    }

}
