/*
 * Pulls the "description" string from each prediction in an autocomplete response whose status is
 * "OK". Any other status, including "ZERO_RESULTS", and any parse error all lead to null.
 */
package com.quasavio.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacePredictionParser {

    private final String statusOk = "OK";
    private final String statusZeroResults = "ZERO_RESULTS";
    
    /**
     * Replaced on each "OK" call. It holds the list most recently returned.
     */
    ArrayList<String> predictions = null;
    
    public ArrayList<String> parsePredictions(String jsonString, String googleAPIkey, String query) {
        try {
            JSONObject jObject = new JSONObject(jsonString);

            String status = jObject.getString("status");
            if (status.equals(statusOk)) {
                JSONArray jsonPredictions = jObject.getJSONArray("predictions");
                // The list is sized to the number of predictions, so it grows only if more are
                // added later.
                predictions = new ArrayList<String>(jsonPredictions.length());
                
                // Extract the description from each prediction
                for (int i = 0; i < jsonPredictions.length(); i++) {

                    // A prediction without a description throws JSONException. The outer catch
                    // then discards the whole list and returns null.
                    String predictionResponse = jsonPredictions
                            .getJSONObject(i)
                            .getString("description");

                    predictions.add(predictionResponse);
                }
                return predictions;
            } else if (jObject.getString("status").equals(statusZeroResults)) {
                // no predictions for this query
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
}
