package com.quasavio.parser;

import com.quasavio.model2.SettingsEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponseParser extends BaseResponseParser {
    private final String successStatus = "SUCCESS";
    private final String failureStatus = "FAILURE";   
    /**
     * A single result object per parser, so reusing a parser after a success keeps success=true.
     */
    SettingsEntry authResult = new SettingsEntry();
    
    public AuthResponseParser() {
        super();
    }
    
    /**
     * Same envelope rules as ApiResponseParser. success is set only for "SUCCESS", status gets the
     * raw status and message gets "data". Returns null on empty input or any parse error.
     */
    public SettingsEntry parse(String jsonString) {
        try {
            if (!jsonString.equals("")) {
                JSONObject jObject = new JSONObject(jsonString);
                if (jObject.getString(statusKey).equals(successStatus)) {
                    authResult.setSuccess(true);
                }
                authResult.setStatus(jObject.getString(statusKey));
                
                if (jObject.has(dataKey)) {
                    String message = jObject.getString(dataKey);
                    authResult.setMessage(message);
                }
                return authResult;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            
        }
        return null;
    }
}
