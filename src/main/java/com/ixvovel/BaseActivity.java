/*
 * Base activity for the app's screens. Creating any subclass starts city location tracking. It
 * also holds one shared progress dialog and a network-failure path in onResult: a null result
 * calls onStatusChanged(false) and shows a toast. Subclasses override onStatusChanged to react to
 * that call and call super.onResult before their own handling.
 */
package com.ixvovel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Date;

import com.quasavio.location.CityLocationManager;
import com.quasavio.io.DialogUtil;
import com.quasavio.callback.ResultCallback;

public class BaseActivity extends FragmentActivity implements ResultCallback {

	private ProgressDialog progressDialog;
	
	/**
	 * Shared intent-extra names and values. WalletStartupActivity pairs screenKey with
	 * addWalletScreen, and registrationScreen with walletDialogScreen.
	 */
	public static String screenKey="wallet";
	public static String addWalletScreen="addWallet";
	public static String registrationScreen="registration";
	public static String walletDialogScreen="showWalletDialog"; 
	

	/**
	 * Any earlier dialog is cancelled first, so the field only ever holds the latest one.
	 */
	public void showProgress(Boolean cancellable) {
		try {
			if (progressDialog != null)
				progressDialog.cancel();

			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(cancellable);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public void onResult(Object result) {

		if (result == null) {

			onStatusChanged(false);
			DialogUtil.showToast(this, "No Internet connection.");

		}
	}

	@Override
	public void onStatusChanged(boolean status) {

		

	}

	public void hideProgress() {
		try {
			// Before the first showProgress the field is null. The resulting exception is
			// swallowed, so the call then does nothing.
			progressDialog.dismiss();
		} catch (Exception ex) {

		}
	}
	
	public void setDate(Date relativeEpoch){}
	public void refresh(){};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		new CityLocationManager(this).connectLocation();
		super.onCreate(savedInstanceState);
	}

}
