/*
 * Parses a fare estimate into DriverInfo through ApiResponseParser. completed mirrors success.
 * status holds the maximum fare, pickupAddress the total distance, and dropAddress the total fare.
 * On failure, bookingId holds the server message.
 */
package com.quasavio.parser;

import com.quasavio.model2.DriverInfo;
import com.quasavio.model2.RideState;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEstimateParser extends BaseResponseParser {
    
    /**
     * One result object lives for the parser's lifetime. A failure after a success keeps the
     * earlier fare and distance values and only changes completed and bookingId.
     */
    DriverInfo fareEstimate = new DriverInfo();
    
    public FareEstimateParser() {
        super();
    }
    
    public DriverInfo parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        if (response.isEnabled()) {
            fareEstimate.completed = response.isEnabled();
            
            JSONObject jObject;
            try {
                jObject = new JSONObject(response.getMessage());
                // Keys contain spaces and must match exactly. All three are read before any is
                // stored, so one missing key stores nothing.
                String totalDistance = jObject.getString("Total Distance");
                String totalFare = jObject.getString("Total Fares");
                String maximumFare = jObject.getString("Maximum Fares");
                
                fareEstimate.status = maximumFare;
                fareEstimate.pickupAddress = totalDistance;
                fareEstimate.dropAddress = totalFare;
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fareEstimate.completed = false;
            fareEstimate.bookingId = response.getMessage();
        }
        return fareEstimate;
    }
   
}
