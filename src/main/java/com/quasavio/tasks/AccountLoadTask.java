/*
 * Opens a stream built from the given AppSettings and a comment string off the main thread, parses
 * the reply with ApiResponseParser into a RideState, and hands it to the listener on the main
 * thread. onPreExecute reports status true. doInBackground copies the Object arguments into a
 * String array, which throws ArrayStoreException for a non-String argument, and calls
 * sendFeedback. onPostExecute then reports status false and passes the result on, null included.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.AppSettings;
import com.quasavio.model2.RideState;
import com.quasavio.net.stream.RideStream;
import com.quasavio.parser.ApiResponseParser;

import java.io.InputStream;

/**
 * Sends a feedback comment with the given settings.
 */
public class AccountLoadTask extends AsyncTask {

	private ResultCallback listener;
	private AppSettings settings;

	public AccountLoadTask(ResultCallback listener, AppSettings settings) {
		this.listener = listener;
		this.settings = settings;

	}

	protected RideState sendFeedback(String... params) {
		RideState obj = null;
		String comment = params[0];
		InputStream in = (new RideStream(settings, comment)).openStream();
		// A null stream skips parsing, so the listener receives null; a parse error is printed and
		// also leaves null.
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

	protected void deliverFeedbackResult(RideState result) {
		listener.onStatusChanged(false);
		listener.onResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendFeedback(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverFeedbackResult((RideState) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
