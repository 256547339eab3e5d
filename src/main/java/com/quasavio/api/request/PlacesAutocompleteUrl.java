/*
 * Builds a Places Autocomplete URL restricted to country:in. It takes the API key and radius from
 * PlacesConfig, plus the caller's location and search text.
 */
package com.quasavio.api.request;

import maps.places.config.PlacesConfig;

import java.net.URLEncoder;

public class PlacesAutocompleteUrl extends BaseRequest {
    StringBuilder urlBuilder;
    PlacesConfig placesConfig = new PlacesConfig();

    public PlacesAutocompleteUrl(String location, String searchString) {
        // Any exception is swallowed. urlBuilder then holds only the pairs appended before the
        // failure, for example without the input pair.
        try {
            urlBuilder = new StringBuilder("https://maps.googleapis.com/maps/api/place/autocomplete/json?sensor=false&key=YOUR_GOOGLE_API_KEY&components=country:in");
            urlBuilder.append("&key=" + placesConfig.getApiKey());
            urlBuilder.append("&radius=" + placesConfig.getRadius());
            // location is appended unencoded. The search text is UTF-8 encoded, so "MG Road"
            // becomes "MG+Road".
            urlBuilder.append("&location=" + location);
            urlBuilder.append("&input=" + URLEncoder.encode(searchString, "utf8"));
        } catch (Exception e) {
            //no-op
        }
    }

    public String getUrl() {
        return urlBuilder.toString();
    }

}
