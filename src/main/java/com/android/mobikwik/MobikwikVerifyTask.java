/*
 * Runs an OTP verification off the main thread and reports it to a ResultCallback. onPreExecute
 * marks the callback busy, doInBackground fetches the reply and parses it into a RideState, and
 * onPostExecute clears the busy state before delivering the result. The idle notice always comes
 * before onResult, so a listener can hide its progress first.
 */
package com.android.mobikwik;

import android.os.AsyncTask;

import com.android.mobikwik.model.MobikwikResult;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.RideState;
import com.quasavio.net.stream.ApiStream;
import com.quasavio.parser.ApiResponseParser;

import java.io.InputStream;

/**
 * Verifies the MobiKwik OTP. params: mobile, email, otp. body keeps the whole reply.
 */
public class MobikwikVerifyTask extends AsyncTask<String, Void, MobikwikResult> {

    private ResultCallback listener;

    public MobikwikVerifyTask(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected MobikwikResult doInBackground(String... params) {
        // Stays null when the parser yields no RideState, and the callback then receives null as
        // the result.
        MobikwikResult result = null;
        InputStream is = new ApiStream().requestStream(new MobikwikVerifyRequest(params[0], params[1], params[2]).buildUrl());
        String body = DeviceUtil.readStream(is);
        RideState state = new ApiResponseParser().parse(body);
        if (state != null) {
            result = new MobikwikResult();
            // The parsed state's isEnabled() is taken as the success flag.
            result.success = state.isEnabled();
            result.message = state.getMessage();
            result.body = body;
        }
        return result;
    }

    @Override
    protected void onPostExecute(MobikwikResult result) {
        super.onPostExecute(result);
        listener.onStatusChanged(false);
        listener.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStatusChanged(true);
        super.onPreExecute();
    }
}
