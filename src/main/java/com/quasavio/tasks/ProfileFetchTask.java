/*
 * Sends one JSON parameter string through TripStream off the main thread, parses the reply with
 * FareEstimateParser into a DriverInfo, and passes it to the listener on the main thread. The
 * listener sees status true before the work, then status false and the result. The result is null
 * when no stream opened or parsing failed.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.DriverInfo;
import com.quasavio.net.stream.TripStream;
import com.quasavio.parser.FareEstimateParser;

import java.io.InputStream;

/**
 * Fetches a fare estimate for the given JSON parameters.
 */
public class ProfileFetchTask extends AsyncTask {

	private ResultCallback listener;

	public ProfileFetchTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected DriverInfo fetchFareEstimate(String... params) {
		DriverInfo obj = null;
		// Only the first argument is read, and this line sits outside the try, so an empty
		// argument list throws out of doInBackground.
		String jsonParameters = params[0];
		InputStream in = (new TripStream(jsonParameters)).openStream();
		if (in != null) {
			try {
				FareEstimateParser parser = new FareEstimateParser();
				obj = parser.parse(DeviceUtil.readStream(in));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (obj);
	}

	protected void deliverFareEstimate(DriverInfo result) {
		listener.onStatusChanged(false);
		listener.onResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchFareEstimate(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverFareEstimate((DriverInfo) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
