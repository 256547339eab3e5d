/*
 * Login screen. bindViews makes this activity the click listener for the login button, the
 * new-user button and the forgot-password text. onClick then routes by view id: to login, to
 * RegistrationActivity, or to a ForgotPasswordFragment dialog. The activity is also the
 * ResultCallback, and onStatusChanged shows or hides progress. The action bar is hidden once the
 * content is set.
 */
package com.ixvovel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavio.callback.ResultCallback;
import com.quasavio.fragments.ForgotPasswordFragment;
import com.quasavio.model2.StatusFlag;

/**
 * Login Activity: user enters his credentials and Sign in.
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback {

	private Button loginButton;
	private Button newUserButton;
	private TextView forgotPasswordText;

	private EditText mobileField;
	private EditText passwordField;

	private void bindViews() {
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		newUserButton = (Button) findViewById(R.id.newUser_BT);
		newUserButton.setOnClickListener(this);
		forgotPasswordText = (TextView) findViewById(R.id.forgot_password);
		forgotPasswordText.setOnClickListener(this);

		mobileField = (EditText) findViewById(R.id.login_mobileno);
		passwordField = (EditText) findViewById(R.id.login_password);
	}

	private void login() {

	}

	private void openRegistration() {
		// This starts registration on top of the login screen without finishing it, so going back
		// returns here.
		Intent intent = new Intent(this, RegistrationActivity.class);
		startActivity(intent);
	}

	private void showForgotPasswordDialog() {
		// The dialog is created with this activity and shown through the support fragment manager
		// under an empty tag.
		ForgotPasswordFragment.newInstance(this).show(getSupportFragmentManager(), "");
	}

	@Override
	public void onResult(Object result) {
		StatusFlag upflow = (StatusFlag) result;
		boolean updated = upflow.assigned;
	}

	@Override
	public void onStatusChanged(boolean status) {
		// true shows the progress indicator and false hides it.
		if (status) {
			showProgress(true);
		} else {
			hideProgress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			login();
			break;
		case R.id.newUser_BT:
			openRegistration();
			break;

		case R.id.forgot_password:
			showForgotPasswordDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		bindViews();
		// The action bar is hidden after setContentView, so this screen shows no title bar.
		getActionBar().hide();
	}
}
