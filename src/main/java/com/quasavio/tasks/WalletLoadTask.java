/*
 * Sends one JSON parameter string through PaymentStream off the main thread, parses the reply with
 * ApiResponseParser into a RideState, and hands it to the listener. The listener sees status true
 * first, then status false and the result. The result is null when no stream opened or parsing
 * failed.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.RideState;
import com.quasavio.net.stream.PaymentStream;
import com.quasavio.parser.ApiResponseParser;

import java.io.InputStream;

/**
 * Sends feedback with ratings off the main thread.
 */
public class WalletLoadTask extends AsyncTask {

	private ResultCallback listener;

	public WalletLoadTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected RideState sendRatingFeedback(String... params) {
		RideState obj = null;
		// This read is outside the try, so calling execute with no arguments throws out of
		// doInBackground.
		String jsonParameters = params[0];
		InputStream in = (new PaymentStream(jsonParameters)).openStream();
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

	protected void deliverRatingFeedback(RideState result) {
		listener.onStatusChanged(false);
		listener.onResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendRatingFeedback(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverRatingFeedback((RideState) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
