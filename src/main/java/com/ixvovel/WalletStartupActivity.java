/*
 * Choice screen whose two buttons both lead to HomeActivity with an extra that selects a screen.
 * Creating it writes two preferences, a true flag and "yes" under Prefs.defaultValue, before any
 * button is pressed.
 */
package com.ixvovel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quasavio.prefs.Prefs;

/**
 * Both buttons open HomeActivity with an extra naming the screen to show: screenKey for the wallet,
 * registrationScreen for the payment hint. CLEAR_TOP reuses an existing HomeActivity on the stack.
 */
public class WalletStartupActivity extends BaseActivity {

	private Button addWalletButton;
	private Button skipButton;

	private void setupButtons() {
		addWalletButton = (Button) findViewById(R.id.add_paytm_wallet);
		skipButton = (Button) findViewById(R.id.skip);

		addWalletButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(WalletStartupActivity.this,
						HomeActivity.class);
				intent.putExtra(screenKey, addWalletScreen);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Calling finish before startActivity drops this screen, so back from HomeActivity
				// does not return here.
				finish();
				startActivity(intent);
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WalletStartupActivity.this,
						HomeActivity.class);
				intent.putExtra(registrationScreen, walletDialogScreen);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				finish();
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallet_startup);

		setupButtons();
		// Written on every creation, whichever button is later pressed, or if none is.
		Prefs.saveBoolean(this,"isPaytmScreenShowed",true);
		Prefs.saveString(this,Prefs.defaultValue,"yes");
	}

	public void onScreenClick(View view) {

		// Closes without starting HomeActivity or passing any extra.
		finish();
	}

}
