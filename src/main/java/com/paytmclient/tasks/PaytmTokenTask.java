/*
 * Fetches the wallet status and balance for a token in the background and delivers a
 * BalanceResult, or null, to a ResultCallback. The silent flag turns off only the busy and idle
 * notices, never the result itself.
 */
package com.paytmclient.tasks;

import android.os.AsyncTask;

import com.paytmclient.model.BalanceResult;
import com.quasavio.api.request.PaytmBalanceRequest;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.net.stream.ApiStream;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Reads the Paytm wallet's status and balance for an access token. params: token.
 */
public class PaytmTokenTask extends AsyncTask<String, Void, BalanceResult> {

	// When set, no progress state is reported to the listener
	private boolean silent = false;
	private ResultCallback listener;

	public PaytmTokenTask(ResultCallback listener, boolean silent) {
		this.listener = listener;
		this.silent = silent;
	}

	@Override
	protected BalanceResult doInBackground(String... params) {
		BalanceResult obj = null;
		// The token becomes the only query parameter of the URL that PaytmBalanceRequest builds.
		InputStream in = new ApiStream().requestStream(new PaytmBalanceRequest(params[0]).buildUrl());
		if (in != null) {
			try {
				// A reply missing either key throws JSONException. That, and any other failure,
				// leaves obj null, because obj is assigned only after both fields are read; a
				// partly filled BalanceResult is never returned.
				JSONObject json = new JSONObject(DeviceUtil.readStream(in));
				BalanceResult balance = new BalanceResult();
				balance.status = json.getString("status");
				balance.balance = json.getString("balance");
				obj = balance;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	@Override
	protected void onPostExecute(BalanceResult result) {
		super.onPostExecute(result);
		// The same flag guards both notices, so a busy state shown in onPreExecute is always ended
		// here.
		if (!silent) {
			listener.onStatusChanged(false);
		}
		listener.onResult(result);
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			listener.onStatusChanged(true);
		}
		super.onPreExecute();
	}
}
