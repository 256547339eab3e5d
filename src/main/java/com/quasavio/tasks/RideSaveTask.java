/*
 * Sends a booking id and a comment with the given AppSettings through AccountStream off the main
 * thread, parses the reply with ApiResponseParser into a RideState, and hands it to the listener.
 * Status true is reported before the work. deliverLostItemReport reports false, then the result,
 * then calls the base onPostExecute.
 */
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
 * Reports a lost item for a booking id with a comment and the given settings.
 */
public class RideSaveTask extends AsyncTask {

	private ResultCallback listener;
	private AppSettings settings;

	public RideSaveTask(ResultCallback listener, AppSettings settings) {
		this.listener = listener;
		this.settings = settings;
	}

	protected RideState reportLostItem(String... params) {
		RideState obj = null;
		// Both arguments are read outside the try, so fewer than two throws out of doInBackground
		// instead of giving null.
		String bookingId = params[0], comment = params[1];
		InputStream in = (new AccountStream(settings, bookingId, comment)).openStream();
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

	protected void deliverLostItemReport(RideState result) {
		listener.onStatusChanged(false);
		listener.onResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return reportLostItem(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverLostItemReport((RideState) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
