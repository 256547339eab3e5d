package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.model.Account;
import com.quasavio.net.stream.ChatStream;

/**
 * Submits without a callback, so nothing reports the outcome.
 */
public class TagSubmitTask extends AsyncTask<String, Void, String> {
	
	private Account user;
	
	public TagSubmitTask(Account user){
		this.user = user;
	}
	
	/**
	 * Always returns an empty string, even on failure. Missing args throw inside the try, so they
	 * are only printed.
	 */
	protected String submitInBackground(String... args){
		try{
			String lat = args[0];
			String lon = args[1];
			
			ChatStream stream = new ChatStream(user, lat, lon);
			stream.openStream();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}


    protected void deliverResult(String result){
        super.onPostExecute(result);
    }


	@Override
	protected String doInBackground(String... params) {
		return submitInBackground(params);
	}


	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}	
}
