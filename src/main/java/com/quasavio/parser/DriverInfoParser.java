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

                    driverInfo.online = response.isEnabled();

                    // data holds "name;phone"
                    String message = response.getMessage();
                    // "a;b" gives name "a" and phone "b". Parts after the second are ignored.
                    // Without a ';' the index 1 read throws; the catch leaves online=true with
                    // only driverName set.
                    String[] driverDetails = message.split(";");
                    driverInfo.driverName = driverDetails[0];
                    driverInfo.driverPhone = driverDetails[1];
                } else {

                    driverInfo.vehicleNumber = response.getMessage();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return driverInfo;
    }

}
