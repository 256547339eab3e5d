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

    /**
     * On success "data" is an object whose "CAB" array lists the cabs. Each cab becomes an Order:
     * CARNO as id, CAR_RTO_NO as status, and position as address.
     */
    public RouteInfo parse(String jsonString) {
        ApiResponseParser apiResponse = new ApiResponseParser();
        RideState response  = apiResponse.parse(jsonString);
        
        if (response.isEnabled()) {
            nearbyCabs = new RouteInfo();
            nearbyCabs.visible = response.isEnabled();
            
            try {
                JSONObject object = new JSONObject(response.getMessage());
                // optJSONArray returns null instead of throwing when CAB is absent or not an
                // array. The result is then visible=true with no points.
                JSONArray jObject = object.optJSONArray("CAB");
                if(jObject != null) {
                   for(int i = 0; i < jObject.length(); i++) {
                       Order order = new Order();
                       String CARNO = ((JSONObject)jObject.get(i)).getString("CARNO");
                       String CAR_RTO_NO = ((JSONObject)jObject.get(i)).getString("CAR_RTO_NO");
                       String LAT = ((JSONObject)jObject.get(i)).getString("LAT");
                       String LONG = ((JSONObject)jObject.get(i)).getString("LONG");       
                       // A malformed LAT or LONG throws NumberFormatException, which the
                       // JSONException catch does not handle.
                       GeoPoint point = new GeoPoint(Double.parseDouble(LAT), Double.parseDouble(LONG));
                       order.setCabNumber(CARNO);
                       order.setAddress(point);
                       order.setStatus(CAR_RTO_NO);
                       nearbyCabs.routePoints.add(order);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
    
        } else {
            nearbyCabs = new RouteInfo();
            nearbyCabs.name = response.getMessage();
        }
        return nearbyCabs;
    }
   
   

}
