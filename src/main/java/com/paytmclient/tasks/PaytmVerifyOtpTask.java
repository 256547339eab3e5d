/*
 * Verifies an OTP in the background and passes the AddressInfo built by DriverInfoParser, or null,
 * to a ResultCallback, with busy and idle notices around the work.
 */
package com.paytmclient.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.AddressInfo;
import com.quasavio.net.stream.ImageStream;
import com.quasavio.parser.DriverInfoParser;

import java.io.InputStream;

/**
 * Verifies the Paytm OTP. params: otp, mobile. The reply's "token;ownerId" lands in token and
 * ownerId, a failure text in message.
 */
public class PaytmVerifyOtpTask extends AsyncTask<String, Void, AddressInfo> {

	private ResultCallback listener;

	public PaytmVerifyOtpTask(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	protected AddressInfo doInBackground(String... params) {
		AddressInfo obj = null;
		InputStream in = (new ImageStream(params[0], params[1])).openStream();
		// Only a non-null stream is read and parsed; otherwise obj stays null and onPostExecute
		// passes null on as the result.
		if (in != null) {
			obj = new DriverInfoParser().parse(DeviceUtil.readStream(in));
		}
		return obj;
	}

	@Override
	protected void onPostExecute(AddressInfo result) {
		super.onPostExecute(result);
		// Idle is reported before onResult, the same order the other tasks use.
		listener.onStatusChanged(false);
		listener.onResult(result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}
}
