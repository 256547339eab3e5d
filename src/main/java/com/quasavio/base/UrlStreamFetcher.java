/*
 * Builds a PlacesAutocompleteUrl once from the location and search text, and opens it through the
 * no-context loader, so a failure gives null with no toast.
 */
package com.quasavio.base;

import android.util.Log;

import com.quasavio.api.request.PlacesAutocompleteUrl;

import java.io.InputStream;

public class UrlStreamFetcher extends HttpStreamLoader {
		
	PlacesAutocompleteUrl request = null;
	
	public UrlStreamFetcher(String location,String searchString) {
		Log.d(searchString,location);
		
		request = new PlacesAutocompleteUrl(location,searchString);
	}

	public InputStream openRequestStream() {
		return openStream(request.getUrl());
	}
	
}
