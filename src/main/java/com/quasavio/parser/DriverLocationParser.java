/*
 * Reads a driver position poll. The two coordinate strings become a GeoPoint, which is set as the
 * address of a new Order, and that Order is attached to a new Account as its last order. A null
 * envelope makes isEnabled throw NullPointerException.
 */
package com.quasavio.parser;

import com.quasavio.model.Account;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Order;
import com.quasavio.model2.RideState;
import com.quasavio.model2.TripEnvelope;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverLocationParser {
    TripEnvelope driverLocation = null;
    
    public DriverLocationParser() {     
    }

    /**
     * On success "data" holds string "lat" and "lon", stored as the address of trip.lastOrder. On
     * failure the server message goes to message.
     */
    public TripEnvelope parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response.isEnabled()) {
            driverLocation = new TripEnvelope();
            driverLocation.success = response.isEnabled();
            
            try {
                // A JSONException here is caught, which leaves success=true with trip not assigned
                // by this method.
                JSONObject jObject = new JSONObject(response.getMessage());
                String lat = jObject.getString("lat");
                String lon = jObject.getString("lon");
                
                // Non-numeric coordinates throw NumberFormatException, which is not caught and
                // reaches the caller.
                GeoPoint point = new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lon));
                Order order = new Order();
                order.setAddress(point);
                Account account = new Account();
                account.setLastOrder(order);
                driverLocation.trip = account;

            } catch (JSONException e) {
                e.printStackTrace();
            }
    
        } else {
            driverLocation = new TripEnvelope();
            driverLocation.message = response.getMessage();
        }
        return driverLocation;
    }
   
   

}
