/*
 * Sends booking number, mobile and reason strings through LoginStream off the main thread and
 * parses the reply with ResultParser into a TripMessage. On the main thread it sets the booking
 * number as the trip's email before handing the message over. Status true is reported before the
 * work and false after, and the listener gets the result even when it is null.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.TripMessage;
import com.quasavio.net.stream.LoginStream;
import com.quasavio.parser.ResultParser;

import java.io.InputStream;

/**
 * Cancels a booking off the main thread and tags the parsed trip with its booking number.
 */
public class PlaceLookupTask extends AsyncTask {

	private String bookingNo;
	private ResultCallback listener;

	public PlaceLookupTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected TripMessage cancelBooking(String... params) {
		TripMessage obj = null;
		try {
			// Three arguments are needed; with fewer, reading params[2] here throws and the outer
			// catch returns null.
			String bookingNo = params[0], mobile = params[1], cancelReason = params[2];
			String reason = "";
			try {
				reason = params[2];
			} catch (Exception e) {
			}

			// Kept so the main thread can set the booking number as the trip's email.
			this.bookingNo = bookingNo;

			ResultParser parser = new ResultParser();
			InputStream in = (new LoginStream(bookingNo, mobile, reason)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverCancellation(TripMessage result) {
		super.onPostExecute(result);
		listener.onStatusChanged(false);
		if (result != null) {
			// A non-null result must carry a non-null trip, or this call throws on the main
			// thread.
			result.trip.setEmail(bookingNo);
		}
		listener.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return cancelBooking(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverCancellation((TripMessage) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
