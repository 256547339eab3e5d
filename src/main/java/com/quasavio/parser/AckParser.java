package com.quasavio.parser;

import com.quasavio.model2.CabInfo;
import com.quasavio.model2.RideState;

public class AckParser {
    CabInfo ack = null;
    
    public AckParser() {
        
    }

    /**
     * Only the success flag is kept. On failure the server message goes to message. The input
     * must be a valid, non-empty envelope, since the result is dereferenced.
     */
    public CabInfo parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response.isEnabled()) {
            ack = new CabInfo();
            ack.success = response.isEnabled();
    
        } else {
            ack = new CabInfo();
            ack.message = response.getMessage();
        }
        return ack;
    }
   
   

}
