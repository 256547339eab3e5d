/*
 * Sends an OTP request in the background and passes the parsed RideState, or null, to a
 * ResultCallback. The work is bracketed by onStatusChanged(true) and onStatusChanged(false), and
 * the idle notice comes before onResult.
 */
package com.paytmclient.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.RideState;
import com.quasavio.net.stream.SupportStream;
import com.quasavio.parser.ApiResponseParser;

import java.io.InputStream;

/**
 * Registers a mobile and email with Paytm, which sends the OTP. params: mobile, email.
 */
public class PaytmSendOtpTask extends AsyncTask<String, Void, RideState> {

	private ResultCallback listener;

	public PaytmSendOtpTask(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	protected RideState doInBackground(String... params) {
		RideState obj = null;
		InputStream in = (new SupportStream(params[0], params[1])).openStream();
		// A null stream skips parsing entirely, leaving the result null.
		if (in != null) {
			// Read and parse failures are printed and swallowed, so the callback gets null rather
			// than an exception.
			try {
				obj = new ApiResponseParser().parse(DeviceUtil.readStream(in));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	@Override
	protected void onPostExecute(RideState result) {
		super.onPostExecute(result);
		listener.onStatusChanged(false);
		listener.onResult(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}
}
