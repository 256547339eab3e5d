package com.quasavio.base;

import android.util.Log;

import com.quasavio.api.request.PlacesAutocompleteUrl;

import java.io.InputStream;

public class UrlStreamFetcher extends HttpStreamLoader {
		
	PlacesAutocompleteUrl request = null;
	
	/**
	 * The request URL is built once here. openRequestStream returns null when the fetch fails.
	 */
	public UrlStreamFetcher(String key,String input) {
		Log.d(input,key);
		
		request = new PlacesAutocompleteUrl(key,input);
	}

	public InputStream openRequestStream() {
		return openStream(request.getUrl());
	}
	
}
