/*
 * Turns a directions response of routes, legs and steps into a TripWrapper. Only the last route's
 * summary and its first leg are kept. Each step's encoded polyline is decoded into LatLng points.
 * Any exception makes the method return null instead of a partial result.
 */
package com.quasavio.parser;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.model.RouteLeg;
import com.quasavio.model.Trip;
import com.quasavio.model.TripWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsParser {
    /**
     * Decodes the encoded polyline format. Each value is read as 5-bit chunks from characters
     * offset by 63, and bit 0x20 means another chunk follows. The sign is zigzag-encoded, and the
     * deltas are summed into running lat and lng values. For example, result 4 gives +2 and result
     * 3 gives ~1 = -2; a running lat of 3850000 becomes 38.5.
     */
    private List<LatLng> decodePolyline(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // If the input ends in the middle of a value, charAt throws
                // StringIndexOutOfBoundsException. parseDirections catches it and returns null.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Integers are scaled by 1E5, so coordinates carry five decimal places.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    /**
     * An empty routes array returns an empty TripWrapper. A missing routes key returns null.
     */
    public TripWrapper parseDirections(JSONObject jObject) {
        TripWrapper result = new TripWrapper();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes"); // an array of
                                                                // routs

            for (int routeIndex = 0; routeIndex < jRoutes.length(); routeIndex++) {
                // The wrapper is replaced for each route, so only the last route survives. A route
                // with no legs gives a summary with no trip set.
                result = new TripWrapper();
                JSONArray jLegs = ((JSONObject) jRoutes.get(routeIndex))
                        .getJSONArray("legs");

                String routeSummary = ((JSONObject) jRoutes.get(routeIndex))
                        .getString("summary");

                result.message = routeSummary;

                if (jLegs.length() > 0) {
                    Trip trip = new Trip();

                    // Only legs[0] is read, so any further legs are ignored.
                    JSONObject distance = ((JSONObject) jLegs.get(0))
                            .getJSONObject("distance");
                    JSONObject duration = ((JSONObject) jLegs.get(0))
                            .getJSONObject("duration");

                    trip.distanceText = distance.getString("text");
                    trip.durationText = duration.getString("text");
                    // In the Directions format, value is the duration in seconds, and text is the
                    // readable form.
                    trip.durationValue = duration.getLong("value");
                    
                    List<RouteLeg> steps = new ArrayList<RouteLeg>();
                    JSONArray jSteps = ((JSONObject) jLegs.get(0))
                            .getJSONArray("steps"); // an array
                    for (int stepIndex = 0; stepIndex < jSteps.length(); stepIndex++) {
                        RouteLeg leg = new RouteLeg();
                        // A non-string points value throws ClassCastException, which the generic
                        // catch turns into null.
                        String polyline = (String) ((JSONObject) ((JSONObject) jSteps
                                .get(stepIndex)).get("polyline")).get("points");

                        List<LatLng> routePolyline = decodePolyline(polyline);
                        JSONObject jDistance = ((JSONObject) jSteps
                                .get(stepIndex)).getJSONObject("distance");
                        JSONObject jDuration = ((JSONObject) jSteps
                                .get(stepIndex)).getJSONObject("duration");

                        String instruction = ((JSONObject) jSteps.get(stepIndex))
                                .getString("html_instructions");
                        // Removes tag markup. Only &nbsp; is then converted; other HTML entities
                        // stay as they are.
                        instruction = instruction.replaceAll("<(.*?)*>", "");
                        instruction = instruction.replace("&nbsp;", " ");
                        String travelMode = ((JSONObject) jSteps.get(stepIndex))
                                .getString("travel_mode");
                        
                        JSONObject jEndLocation = ((JSONObject) jSteps
                                .get(stepIndex)).getJSONObject("end_location");                     
                        JSONObject jStartLocation = ((JSONObject) jSteps
                                .get(stepIndex)).getJSONObject("start_location");
                        
                        leg.polyline = routePolyline;
                        leg.distanceText = jDistance.getString("text");
                        leg.durationText = jDuration.getString("text");
                        leg.instruction = instruction;
                        leg.travelMode = travelMode;
                        // Start and end come from separate lat/lng doubles, independent of the
                        // decoded polyline.
                        leg.endPoint = new LatLng(jEndLocation.getDouble("lat"),
                                jEndLocation.getDouble("lng"));
                        leg.startPoint = new LatLng(jStartLocation.getDouble("lat"),
                                jStartLocation.getDouble("lng"));
                        steps.add(leg);
                    }
                    trip.legs = steps;
                    result.trip = trip;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }
}
