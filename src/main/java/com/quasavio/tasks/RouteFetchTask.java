/*
 * Sends the AppSettings given to the constructor through a NotificationStream in the background
 * and parses the reply with AckParser into a CabInfo. The callback is marked busy before the work
 * and idle after it. It then receives the result, null on failure, with the request attached when
 * present.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.AppSettings;
import com.quasavio.model2.CabInfo;
import com.quasavio.parser.AckParser;
import com.quasavio.net.stream.NotificationStream;

import java.io.InputStream;

public class RouteFetchTask extends AsyncTask<String, Void, CabInfo> {

	private ResultCallback callback;
	private AppSettings request;

	public RouteFetchTask(ResultCallback callback, AppSettings request) {
		this.callback = callback;
		this.request = request;
	}

	protected CabInfo loadInBackground(String... params) {		
		// Uses only the stored request, so execute may pass no arguments.
		NotificationStream stream = new NotificationStream(this.request);
		InputStream input = stream.openStream();
		CabInfo result = null;
		if (input != null) {
			try {
				AckParser parser = new AckParser();
				String str = DeviceUtil.readStream(input);
				result = parser.parse(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected void deliverResult(CabInfo result) {
		super.onPostExecute(result);
		// Idle status is reported before the result is delivered.
		callback.onStatusChanged(false);
		// The request is attached as the settings only on success. A null result reaches onResult
		// unchanged.
		if (result != null) {
			result.settings = this.request;
		}
		callback.onResult(result);
	}

	@Override
	protected CabInfo doInBackground(String... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(CabInfo result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		callback.onStatusChanged(true);
		super.onPreExecute();
	}
}
