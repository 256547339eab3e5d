/*
 * Collects free-text feedback and sends it in the background together with the user's saved
 * details. The submit button hides the keyboard and checks that the text is not blank. It then
 * fills the shared AppSettings from preferences and starts an AccountLoadTask with this activity
 * as the ResultCallback. onStatusChanged shows or hides progress while the task runs, and onResult
 * reports success or failure with a toast.
 */
package com.ixvovel;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DialogUtil;
import com.quasavio.model.AppSettings;
import com.quasavio.model2.RideState;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.AccountLoadTask;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		ResultCallback {

	private AccountLoadTask feedbackTask;
	private EditText feedbackText;
	private Button submitButton;

	private void bindViews() {
		feedbackText = (EditText) findViewById(R.id.etFeedbackText);
		submitButton = (Button) findViewById(R.id.btnFeedback);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
	}

	private void submitFeedback() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden before validation, so it goes away whether the text passes the
		// check or not.
		inputManager.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
		if (isFeedbackValid()) {
			sendFeedback();
		}
	}

	private boolean isFeedbackValid() {
		// Trimming makes whitespace-only input count as blank. For example, "   " trims to "", so
		// an error is shown on the field and nothing is sent.
		if (feedbackText.getText().toString().trim().equals("")) {
			DialogUtil.showError(this, feedbackText,
					R.string.edit_field_cant_be_blank);
			return false;
		}
		return true;
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		// A null result is ignored, so no toast appears and the screen stays open.
		if (result == null) {
			return;
		}

		if (result instanceof RideState) {
			boolean success = ((RideState) result).enabled;
			String message = "";
			if (success) {
				// On success the screen closes and shows a success toast. On failure it stays open
				// with the text intact, so the user can retry.
				finish();
				message = "Feedback sent successfully";
			} else {
				message = "Please try after sometime";
			}
			DialogUtil.showToast(this, message);
		}
	}

	@Override
	public void onStatusChanged(boolean status) {
		if (status) {
			showProgress(true);
		} else {
			hideProgress();
		}
	}

	public void sendFeedback() {
		// This is the shared settings instance. Each send overwrites its four fields from
		// preferences, and a missing key becomes an empty string.
		AppSettings settings = AppSettings.getInstance();
		settings.setCity(Prefs.getString2(FeedbackActivity.this,
				"city", ""));
		settings.setEmail(Prefs.getString2(FeedbackActivity.this,
				"emailId", ""));
		settings.setMobile(Prefs.getString2(FeedbackActivity.this,
				"mobileNo", ""));
		settings.setName(Prefs.getString2(FeedbackActivity.this,
				"nameOfUser", ""));
		String review = feedbackText.getText().toString();
		feedbackTask = new AccountLoadTask(FeedbackActivity.this, settings);
		// The untrimmed text is passed as the task's only argument.
		feedbackTask.execute(new String[] { review });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		bindViews();
		getActionBar().setTitle("Feedback");
		ImageView homeImage = (ImageView) findViewById(android.R.id.home);
		homeImage.setImageResource(R.drawable.ic_back_1_icon);
		// Tapping the home icon goes through onClick to onBackPressed.
		homeImage.setOnClickListener(this);
	}

}
