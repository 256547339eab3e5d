/*
 * Sends a mobile number and an email through SignupStream off the main thread and parses the reply
 * with ApiResponseParser into a RideState. It then tags the state with a StateListener constant
 * through setListener. Status true is reported before the work; afterwards status false and then
 * the result reach the listener.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.external.state.StateListener;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.RideState;
import com.quasavio.net.stream.SignupStream;
import com.quasavio.parser.ApiResponseParser;

import java.io.InputStream;

/**
 * Registers a wallet from a mobile number and an email, then tags the parsed state with its request type.
 */
public class WalletRegisterTask extends AsyncTask {

	private ResultCallback listener;

	public WalletRegisterTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected RideState registerWallet(String... params) {
		RideState obj = null;
		String mobile = params[0], email = params[1];
		InputStream in = (new SignupStream(mobile, email)).openStream();
		if (in != null) {
			try {
				ApiResponseParser parser = new ApiResponseParser();
				obj = parser.parse(DeviceUtil.readStream(in));
				// If parse returns null, this call throws a NullPointerException that the catch
				// prints, and null is delivered.
				obj.setListener((StateListener.MOBIKWIK_REGISTER));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (obj);
	}

	protected void deliverWallet(RideState result) {
		super.onPostExecute(result);
		listener.onStatusChanged(false);
		listener.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return registerWallet(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverWallet((RideState) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
