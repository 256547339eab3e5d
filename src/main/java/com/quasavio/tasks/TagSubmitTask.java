/*
 * Opens a ChatStream for the Account with the mobile and city taken from args, discards its
 * outcome and returns an empty string whatever happens; no callback is told.
 */
package com.quasavio.tasks;

import android.os.AsyncTask;

import com.quasavio.model.Account;
import com.quasavio.net.stream.ChatStream;

public class TagSubmitTask extends AsyncTask<String, Void, String> {
	
	private Account trip;
	
	public TagSubmitTask(Account trip){
		this.trip = trip;
	}
	
	protected String submitInBackground(String... args){
		try{
			// Missing arguments throw inside the try and are only printed.
			String mobile = args[0];
			String city = args[1];
			
			ChatStream stream = new ChatStream(trip, mobile, city);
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
