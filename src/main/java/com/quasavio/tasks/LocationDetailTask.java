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
 * Registers the device for a city and a mobile number and hands the callback the parsed result,
 * or null.
 */
public class LocationDetailTask extends AsyncTask<String, Void, RideState> {
	
	private ResultCallback callback;
	private Driver driver;
	
	public LocationDetailTask(ResultCallback callback,Driver driver){
		this.callback = callback;
		this.driver = driver;
	}
	
	/**
	 * Needs args[0] as the city and args[1] as the mobile number; fewer than two args throws outside the
	 * try. Returns null when no stream opens or reading or parsing throws.
	 */
	protected RideState loadInBackground(String... args){
		String city = args[0];
		String mobile = args[1];
		
		ConfigStream stream = new ConfigStream(driver, city, mobile);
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
