package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.Driver;
import com.quasavio.model2.RideState;
import com.quasavio.parser.ApiResponseParser;
import com.quasavio.net.stream.ConfigStream;

import java.io.InputStream;

/**
 * Fetches a RideState for a coordinate pair and hands the callback the parsed result, or null.
 */
public class LocationDetailTask extends AsyncTask<String, Void, RideState> {
	
	private ResultCallback callback;
	private Driver query;
	
	public LocationDetailTask(ResultCallback callback,Driver query){
		this.callback = callback;
		this.query = query;
	}
	
	/**
	 * Needs args[0] as latitude and args[1] as longitude; fewer than two args throws outside the
	 * try. Returns null when no stream opens or reading or parsing throws.
	 */
	protected RideState loadInBackground(String... args){
		String lat = args[0];
		String lon = args[1];
		
		ConfigStream stream = new ConfigStream(query, lat, lon);
		InputStream input = stream.openStream();
		RideState result = null;
		if(input!=null){
			try{
				ApiResponseParser parser = new ApiResponseParser();
				String str = DeviceUtil.readStream(input);
				result = parser.parse(str);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}


    /**
     * Runs on the UI thread. This task never calls onStatusChanged.
     */
    protected void deliverResult(RideState result){
    	callback.onResult(result);
        super.onPostExecute(result);
    }


	@Override
	protected RideState doInBackground(String... params) {
		return loadInBackground(params);
	}


	@Override
	protected void onPostExecute(RideState result) {
		deliverResult(result);
	}	
}
