package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.TripMessage;
import com.quasavio.net.stream.LoginStream;
import com.quasavio.parser.ResultParser;

import java.io.InputStream;

/**
 * Looks up a place by id off the main thread and tags the parsed trip with that id.
 */
public class PlaceLookupTask extends AsyncTask {

	private String placeId;
	private ResultCallback listener;

	public PlaceLookupTask(ResultCallback ref) {
		listener = ref;
	}

	protected TripMessage lookupPlace(String... params) {
		TripMessage obj = null;
		try {
			// Fewer than three params throws here, and the task returns null.
			String tripid = params[0], token = params[1], authCode = params[2];
			String secret = "";
			try {
				secret = params[2];
			} catch (Exception e) {
			}

			// Kept so the main thread can set the requested id as the trip's email.
			placeId = tripid;

			ResultParser parser = new ResultParser();
			InputStream in = (new LoginStream(tripid, token, secret)).openStream();
			if (in != null) {
				obj = parser.parse(DeviceUtil.readStream(in));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}

	protected void deliverPlace(TripMessage result) {
		super.onPostExecute(result);
		listener.onStatusChanged(false);
		// Null means the request or the parse failed. The listener is still called with it.
		if (result != null) {
			result.trip.setEmail(placeId);
		}
		listener.onResult(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return lookupPlace(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onPostExecute(Object result) {
		deliverPlace((TripMessage) result);
	}

	@Override
	protected void onPreExecute() {
		listener.onStatusChanged(true);
		super.onPreExecute();
	}

}
