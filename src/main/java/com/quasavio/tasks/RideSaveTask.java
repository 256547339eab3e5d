package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.AppSettings;
import com.quasavio.model2.RideState;
import com.quasavio.net.stream.AccountStream;
import com.quasavio.parser.ApiResponseParser;

import java.io.InputStream;

/**
 * Saves ride settings with a token and a position index.
 */
public class RideSaveTask extends AsyncTask {

	private ResultCallback listener;
	private AppSettings ride;

	public RideSaveTask(ResultCallback home, AppSettings home2) {
		listener = home;
		ride = home2;
	}

	protected RideState saveRide(String... params) {
		RideState obj = null;
		String token = params[0], posIndex = params[1];
		// Needs two params. A null stream skips parsing, and the task returns null.
		InputStream in = (new AccountStream(ride, token, posIndex)).openStream();
		if (in != null) {
			try {
				ApiResponseParser parser = new ApiResponseParser();
				obj = parser.parse(DeviceUtil.readStream(in));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (obj);
	}

	/**
	 * The listener is told before the base onPostExecute runs. A null result is passed through
	 * unchanged.
	 */
	protected void deliverRide(RideState result) {
		listener.onStatusChanged(false);
		listener.onResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return saveRide(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverRide((RideState) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
