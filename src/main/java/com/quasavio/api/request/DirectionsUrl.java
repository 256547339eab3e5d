/*
 * Builds a directions JSON URL from a Ride's start and end coordinates. Unlike the other request
 * classes, it ignores params and toQueryString.
 */
package com.quasavio.api.request;

import android.util.Log;

import com.quasavio.model.Ride;

public class DirectionsUrl extends BaseRequest {

    String url="";
    String baseUrl="https://maps.googleapis.com/maps/api/directions/";

    public DirectionsUrl(Ride ride){
        // For example, start 12.9,77.6 and end 13.0,77.5 give
        // "origin=12.9,77.6&destination=13.0,77.5" followed by the key and sensor pairs.
        try {
            String parameters = "origin=" + ride.start.latitude + "," + ride.start.longitude;
            String destination = "destination=" + ride.end.latitude + "," + ride.end.longitude;
            String sensor="&key=YOUR_GOOGLE_API_KEY&sensor=false";
            parameters += "&" + destination + sensor;
            String output = "json";
             url = baseUrl + output + "?" + parameters;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String buildUrl(){
        // Only the base URL is logged, not the built one.
        Log.i("URL",baseUrl);
        return url;
    }

}
