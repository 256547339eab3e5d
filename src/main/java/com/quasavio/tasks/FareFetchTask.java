/*
 * Sends an OTP and a mobile number through a DocumentStream off the UI thread and parses the reply
 * into a RideState with ApiResponseParser. The callback is marked busy in onPreExecute. In
 * onPostExecute it is marked idle and then given the result, null on failure.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.RideState;
import com.quasavio.parser.ApiResponseParser;
import com.quasavio.net.stream.DocumentStream;

import java.io.InputStream;

public class FareFetchTask extends AsyncTask<String, Void, RideState> {
	
	private ResultCallback callback;
	
	public FareFetchTask(ResultCallback callback){
		this.callback = callback;
	}
	
	/**
	 * params[0] and params[1] go to DocumentStream as the OTP and the mobile number, and both must
	 * be present.
	 * Returns null when no stream opens or reading or parsing throws.
	 */
	protected RideState loadInBackground(String... params){
		String otp = params[0];
		String mobileNumber = params[1];
		
		DocumentStream stream = new DocumentStream(otp,mobileNumber);
		// When openStream returns null, parsing is skipped and the result stays null.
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


    protected void deliverResult(RideState result){
        // Called on the UI thread; the status is cleared before onResult.
        super.onPostExecute(result);
        callback.onStatusChanged(false);
        callback.onResult(result);
    }


	@Override
	protected RideState doInBackground(String... params) {
		return loadInBackground(params);
	}


	@Override
	protected void onPostExecute(RideState result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		callback.onStatusChanged(true);
		super.onPreExecute();
	}	
}
