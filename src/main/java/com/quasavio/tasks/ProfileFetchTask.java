package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.DriverInfo;
import com.quasavio.net.stream.TripStream;
import com.quasavio.parser.FareEstimateParser;

import java.io.InputStream;

/**
 * Fetches data by a single code and parses it as a fare estimate.
 */
public class ProfileFetchTask extends AsyncTask {

	private ResultCallback listener;

	public ProfileFetchTask(ResultCallback home) {
		listener = home;
	}

	protected DriverInfo fetchProfile(String... params) {
		DriverInfo obj = null;
		String code = params[0];
		// A null stream skips parsing, and the task returns null.
		InputStream in = (new TripStream(code)).openStream();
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

	/**
	 * The listener hears status and result before the base onPostExecute runs.
	 */
	protected void deliverProfile(DriverInfo result) {
		listener.onStatusChanged(false);
		listener.onResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchProfile(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverProfile((DriverInfo) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
