/*
 * Reads a ride status poll into a TripResponse. The cab and driver details go into an Order
 * attached as the trip's last order, the status text goes into role, and the status code goes into
 * password. A null envelope makes isEnabled throw NullPointerException.
 */
package com.quasavio.parser;

import com.quasavio.model.Order;
import com.quasavio.model2.RideState;
import com.quasavio.model2.TripResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TripStatusParser {
    TripResponse tripStatus = null;
    
    public TripStatusParser() {     
    }

    /**
     * On success "data" is a JSON object. trip_status, VehicleNo, DriverName and DriverNumber are
     * required; a missing one leaves trip without order and role. Status_code is optional. On
     * failure the message goes to message.
     */
    public TripResponse parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response.isEnabled()) {
            tripStatus = new TripResponse();
            tripStatus.success = response.isEnabled();
            
            try {
                JSONObject jObject = new JSONObject(response.getMessage());
                String status = jObject.getString("trip_status");
                String vehicleNo = jObject.getString("VehicleNo");
                String driverName = jObject.getString("DriverName");
                String driverNumber = jObject.getString("DriverNumber");
                // Defaults to "", so when the required keys are present, password is always set,
                // and an absent Status_code gives "".
                String statusCode = "";
                
                if(jObject.has("Status_code")) {
                statusCode = jObject.getString("Status_code");
                }
                // The trip is updated only after all four required reads succeed. For example, if
                // DriverNumber is missing, none of these assignments run.
                Order order = new Order();
                order.setCabNumber(vehicleNo);
                order.setDriverName(driverName);
                order.setDriverNumber(driverNumber);
                tripStatus.trip.setLastOrder(order);
                tripStatus.trip.setRole(status);
                tripStatus.trip.setPassword(statusCode);

            } catch (JSONException e) {
                e.printStackTrace();
            }
    
        } else {
            tripStatus = new TripResponse();
            tripStatus.message = response.getMessage();
        }
        return tripStatus;
    }
   
   

}
