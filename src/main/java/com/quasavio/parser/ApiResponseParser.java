/*
 * Reads the shared {status, data} envelope into a RideState. enabled becomes true only when status
 * is "SUCCESS", title gets the raw status, and message gets "data" as a string. It returns null
 * for empty input or any parse error, including a missing status key.
 */
package com.quasavio.parser;

import com.quasavio.model2.RideState;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser extends BaseResponseParser {
    
    private final String successStatus = "SUCCESS";
    private final String failureStatus = "FAILURE";   
    /**
     * One RideState is kept per parser, so a reused parser keeps enabled=true after a success.
     * Callers in this package create a new parser for each call.
     */
    RideState response = new RideState();
    
    public ApiResponseParser() {
        super();
    }
    
    public RideState parse(String jsonString) {
        try {

            if (!jsonString.equals("")) {
                JSONObject jObject = new JSONObject(jsonString);
                if (jObject.getString(statusKey).equals(successStatus)) {
                    response.setEnabled(true);
                }

                response.setTitle(jObject.getString(statusKey));
                
                if (jObject.has(dataKey)) {
                    // Callers later parse this string again as a JSON object or array.
                    String message = jObject.getString(dataKey);
                    response.setMessage(message);
                }
                return response;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            
        }
        
        return null;
    }
}
