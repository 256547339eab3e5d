/*
 * Runs the user-check request off the UI thread. execute takes the mobile number and email, and
 * the background step parses the response into a RideState tagged for the OTP callback. The
 * listener is told it is busy before the call, then gets the result, which may be null.
 */
package com.android.mobikwik;

import android.os.AsyncTask;

import com.external.state.StateCallback;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model2.RideState;
import com.quasavio.parser.ApiResponseParser;

import java.io.InputStream;

public class OtpVerifyTask extends AsyncTask {

    private ResultCallback listener;

    public OtpVerifyTask(ResultCallback listener) {
        this.listener = listener;
    }

    protected RideState requestOtp(String... param) {
        RideState state = null;
        // At least two string parameters are needed, mobile number first; fewer throw
        // ArrayIndexOutOfBoundsException.
        String mobileNo = param[0];
        String email = param[1];
        MobikwikOtpRequest request = new MobikwikOtpRequest(mobileNo, email);
        InputStream is = request.openStream();
        // A null stream or any exception while reading or parsing leaves the returned state null.
        if (is != null) {
            try {
                state = new ApiResponseParser().parse(DeviceUtil.readStream(is));
                state.setCallback(StateCallback.MOBIKWIK_OTP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    protected void deliverResult(RideState state) {
        super.onPostExecute(state);
        // Busy status is cleared before the result is delivered, so the listener sees the end of
        // work even when state is null.
        listener.onStatusChanged(false);
        listener.onResult(state);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute passes Object[]; copying into String[] throws ArrayStoreException if any
        // argument is not a String.
        return requestOtp(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((RideState)result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStatusChanged(true);
        super.onPreExecute();
    }
}
