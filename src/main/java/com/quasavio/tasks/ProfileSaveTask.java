/*
 * Sends a job number and a mobile number through HistoryStream off the main thread and parses the
 * reply with BookingConfirmationParser into BookingDetails. onPreExecute reports status true.
 * deliverPaymentResult reports false and then passes the result on, which is null when the stream
 * was null, an argument was missing or parsing threw.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.BookingDetails;
import com.quasavio.net.stream.HistoryStream;
import com.quasavio.parser.BookingConfirmationParser;

import java.io.InputStream;

/**
 * Sends a payment request for a job number and a mobile number and parses the confirmation.
 */
public class ProfileSaveTask extends AsyncTask {

	private ResultCallback listener;

	public ProfileSaveTask(ResultCallback listener) {
		this.listener = listener;

	}

	protected BookingDetails requestPayment(String... params) {
		BookingDetails obj = null;
		try {
			// Two arguments are read inside the try, so too few arguments give null rather than an
			// exception.
			String jobNo = params[0], mobile = params[1];
			BookingConfirmationParser parser = new BookingConfirmationParser();
			InputStream in = (new HistoryStream(jobNo, mobile)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverPaymentResult(BookingDetails result) {
		super.onPostExecute(result);
		listener.onStatusChanged(false);
		listener.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestPayment(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverPaymentResult((BookingDetails) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
