/*
 * Lists cabs near the user. On success, data is an object whose "CAB" array becomes Order entries.
 * Each entry gets the cab number, CAR_RTO_NO stored in status, and a GeoPoint from LAT and LONG in
 * address. On failure, the server message goes to message.
 */
package com.quasavio.parser;

import com.quasavio.model.GeoPoint;
import com.quasavio.model.Order;
import com.quasavio.model2.RideState;
import com.quasavio.model2.RouteInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyCabsParser {
    RouteInfo nearbyCabs = null;
    
    public NearbyCabsParser() {     
    }

    public RouteInfo parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response.isEnabled()) {
            nearbyCabs = new RouteInfo();
            nearbyCabs.success = response.isEnabled();
            
            try {
                JSONObject object = new JSONObject(response.getMessage());
                // optJSONArray returns null instead of throwing when CAB is absent or not an
                // array. The result is then success=true with no cabs.
                JSONArray cabs = object.optJSONArray("CAB");
                if(cabs != null) {
                   // A JSONException on one entry ends the loop, but cabs added before it are
                   // kept. A NumberFormatException from a bad coordinate is not caught and reaches
                   // the caller.
                   for(int i = 0; i < cabs.length(); i++) {
                       Order order = new Order();
                       String carNo = ((JSONObject)cabs.get(i)).getString("CARNO");
                       String carRtoNo = ((JSONObject)cabs.get(i)).getString("CAR_RTO_NO");
                       String lat = ((JSONObject)cabs.get(i)).getString("LAT");
                       String lng = ((JSONObject)cabs.get(i)).getString("LONG");       
                       // For example, LAT "12.97" and LONG "77.59" become GeoPoint(12.97, 77.59).
                       GeoPoint point = new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lng));
                       order.setCabNumber(carNo);
                       order.setAddress(point);
                       order.setStatus(carRtoNo);
                       nearbyCabs.cabs.add(order);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
    
        } else {
            nearbyCabs = new RouteInfo();
            nearbyCabs.message = response.getMessage();
        }
        return nearbyCabs;
    }
   
   

}
