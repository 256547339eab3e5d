/*
 * Opens an HTTP stream for a URL string, using a 40 s connect timeout and a 60 s read timeout. It
 * returns the open stream, or null when the URL is malformed or an I/O error occurs. With a
 * context, an I/O error also shows a network-unavailable toast on the UI thread.
 */
package com.quasavio.base;

import android.content.Context;

import com.ixvovel.BaseActivity;
import com.ixvovel.R;
import com.quasavio.io.DialogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HttpStreamLoader {

	/**
	 * With no context, failures return null without any toast.
	 */
	protected InputStream openStream(String url) {
		return openStream(null, url);
	}

	protected InputStream openStream(final Context context, String url) {
		URL connectUrl = null;

		URLConnection connection = null;
		try {
			connectUrl = new URL(url);

			connection = connectUrl.openConnection();
			connection.setConnectTimeout(40000);
			connection.setReadTimeout(60000);

			// This stream is not closed here, so the caller must close it.
			return connection.getInputStream();

		} catch (MalformedURLException e) {

		} catch (IOException e) {
			if (context != null) {
				if (connection != null) {
					connection.getHeaderFields();
				}

				// The context must be a BaseActivity, or this cast throws.
				final BaseActivity activity = (BaseActivity) context;
				// The toast is posted through runOnUiThread, so it is shown even when this method
				// runs on a background thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtil.showToast(activity,
								activity.getString(R.string.error_network_not_available));
					};
				});
			}
		}
		return null;
	}
	
	

}
