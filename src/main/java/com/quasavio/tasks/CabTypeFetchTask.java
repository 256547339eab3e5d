/*
 * Fetches a SettingsEntry for a promo code in the background. onPreExecute marks the callback
 * busy, doInBackground opens a LocationStream and parses its text with AuthResponseParser, and
 * onPostExecute clears the busy flag and then hands over the result, which is null on any failure.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.SettingsEntry;
import com.quasavio.parser.AuthResponseParser;
import com.quasavio.net.stream.LocationStream;

import java.io.InputStream;

public class CabTypeFetchTask extends AsyncTask<String, Void, SettingsEntry> {
	
	private ResultCallback callback;
	
	public CabTypeFetchTask(ResultCallback callback){
		this.callback = callback;
	}
	
	/**
	 * args[0] is the promo code and must be present. Returns null when no stream opens or
	 * reading or parsing throws.
	 */
	protected SettingsEntry loadInBackground(String... args){
		String promoCode = args[0];
		LocationStream stream = new LocationStream(promoCode);
		InputStream input = stream.openStream();
		SettingsEntry result = null;
		if(input!=null){
			try{
				AuthResponseParser parser = new AuthResponseParser();
				String str = DeviceUtil.readStream(input);
				result = parser.parse(str);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}


    protected void deliverResult(SettingsEntry result){
    	// Busy is cleared before onResult, so the callback is already idle when the result lands.
    	callback.onStatusChanged(false);
    	callback.onResult(result);
        super.onPostExecute(result);
    }


	@Override
	protected SettingsEntry doInBackground(String... params) {
		return loadInBackground(params);
	}


	@Override
	protected void onPostExecute(SettingsEntry result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the background work starts.
		callback.onStatusChanged(true);
		super.onPreExecute();
	}
}
