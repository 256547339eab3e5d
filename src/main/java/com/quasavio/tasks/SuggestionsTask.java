/*
 * Fetches place predictions off the main thread through UrlStreamFetcher and parses them with
 * PlacePredictionParser into a list of strings. The list reaches the listener only when it is
 * non-null. No busy status is reported, and a cancelled task runs only the base onCancelled, so
 * nothing is delivered.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.base.UrlStreamFetcher;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.parser.PlacePredictionParser;

import java.io.InputStream;
import java.util.ArrayList;

public class SuggestionsTask extends AsyncTask {

	ResultCallback listener;

	public SuggestionsTask(ResultCallback listener) {
		this.listener = listener;
	}

	protected ArrayList<String> loadSuggestions(String... params) {
		ArrayList<String> result = null;
		try {
			PlacePredictionParser parser = new PlacePredictionParser();
			// params[1] comes before params[0] in both the fetcher and the parser call; the inner
			// catch covers parse errors and the outer catch covers fetch errors.
			InputStream in = new UrlStreamFetcher(params[1], params[0]).openRequestStream();
			if (in != null) {
				try {
					result = parser.parsePredictions(DeviceUtil.readStream(in), params[1], params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (result);
	}

	protected void deliverSuggestions(ArrayList<String> result) {
		super.onPostExecute(result);
		if (result != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadSuggestions(java.util.Arrays.copyOf(params, params.length, String[].class));

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverSuggestions((ArrayList) result);
	}

}
