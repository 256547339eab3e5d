/*
 * Maps the generic envelope into a TripMessage. On success, the raw data string is stored,
 * unparsed, as the trip role. On failure, it goes to message. A null envelope makes isEnabled
 * throw NullPointerException.
 */
package com.quasavio.parser;

import com.quasavio.model2.RideState;
import com.quasavio.model2.TripMessage;

public class ResultParser {
    TripMessage result = null;
    
    public TripMessage parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response.isEnabled()) {
            result = new TripMessage();
            result.success = response.isEnabled();
            result.trip.setRole(response.getMessage());  
    
        } else {
            result = new TripMessage();
            result.message = response.getMessage();
        }
        return result;
    }
   
   

}
