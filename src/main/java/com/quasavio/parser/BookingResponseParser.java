/*
 * Parses the reply to a booking request. On success, data is a JSON object, and its Jobno and
 * jobStatus are stored as trip email and role. On failure, the server message goes to message. A
 * null envelope makes the isEnabled call throw NullPointerException.
 */
package com.quasavio.parser;

import com.quasavio.model2.RideState;
import com.quasavio.model2.TripHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingResponseParser {
    TripHolder result = null;
    
    public TripHolder parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response.isEnabled()) {
            result = new TripHolder();
            result.success = response.isEnabled();
            try {
                JSONObject jObject = new JSONObject(response.getMessage());
                // All three keys are read before anything is stored, so ControlNumber is required
                // even though it is not kept. A missing key stores nothing and leaves
                // success=true.
                String jobNo = jObject.getString("Jobno");
                String jobStatus = jObject.getString("jobStatus");
                String controlNumber = jObject.getString("ControlNumber");
                
                result.trip.setEmail(jobNo);
                result.trip.setRole(jobStatus);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
    
        } else {
            result = new TripHolder();
            result.message = response.getMessage();
        }
        return result;
    }
   
   

}
