/*
 * Rates the trips passed in as a TripList under "QUASAVIO_TRIP", one at a time, taking the first
 * one first. The screen shows that trip's details and collects a star rating, reason checkboxes
 * and free text. It sends them as JSON through a WalletLoadTask with this activity as the
 * callback. On a successful result the rated trip is removed: if trips remain, the activity
 * restarts itself with the rest, and otherwise it goes to HomeActivity. Back presses only show a
 * toast, and taps outside the text field hide the keyboard.
 */
package com.ixvovel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DialogUtil;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;
import com.quasavio.model.Payload;
import com.quasavio.model2.BookingDetails;
import com.quasavio.model2.RideState;
import com.quasavio.model2.TripList;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.WalletLoadTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackWithRating extends BaseActivity implements ResultCallback {
	
	private TextView statusBarText;
	private TextView bookingIdText;
	private TextView payModeText;
	private TextView fareRangeText;
	private RatingBar ratingBar;
	private CheckBox rashDrivingCheck;
	private CheckBox driverBehaviourCheck;
	private CheckBox delayInPickupCheck;
	private CheckBox cabConditionCheck;
	private LinearLayout reasonLayout;
	private EditText userFeedbackText;
	private Button submitButton;
	private Account currentTrip;
	/**
	 * This is the queue of trips still to rate. Index 0 is the trip on screen and is also held in
	 * currentTrip.
	 */
	private List<Account> trips;
	

	private void bindViews() {
		statusBarText = (TextView) findViewById(R.id.feedback_status_bar_TV);
		bookingIdText = (TextView) findViewById(R.id.feedback_bookingid_TV);
		payModeText = (TextView) findViewById(R.id.ride_pay_mode_display_TV);
		fareRangeText = (TextView) findViewById(R.id.ride_fareRange_TV);
		ratingBar = (RatingBar) findViewById(R.id.feedback_ratingBar);
		rashDrivingCheck = (CheckBox) findViewById(R.id.feedback_rash_driving_CB);
		driverBehaviourCheck = (CheckBox) findViewById(R.id.feedback_driver_behaviour_CB);
		delayInPickupCheck = (CheckBox) findViewById(R.id.feedback_delay_in_pickup_CB);
		cabConditionCheck = (CheckBox) findViewById(R.id.feedback_cab_condition_CB);
		reasonLayout = (LinearLayout) findViewById(R.id.feedback_reason_layout);
		userFeedbackText = (EditText) findViewById(R.id.feedback_user_feeback_ET);
		submitButton = (Button) findViewById(R.id.feedback_btnFeedback);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRating();
			}
		});
		userFeedbackText.setBackgroundColor(Color.WHITE);
		// The rating is set before the listener is attached, so this initial 3 does not run it.
		// The reason layout keeps the visibility the layout file gives it.
		ratingBar.setRating(3);
		// Low ratings (up to 3) ask for a reason; anything else hides the reasons.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating of 0 is pushed back up to 1. That nested setRating runs this listener
				// again, and both passes show the reasons.
				if(rating==0){
					ratingBar.setRating(1);
				}
				// Only exact values count here. A fractional rating such as 3.5 matches none of
				// them and hides the reasons.
				if (rating == 0 || rating == 1 || rating == 2 || rating == 3) {
					reasonLayout.setVisibility(View.VISIBLE);
				} else {
					reasonLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void populateDetails() {
		bookingIdText.setText(currentTrip.getEmail());
		statusBarText.setText(currentTrip.getRole());
		String pattern = "dd/MM/yy hh:mm a";
		Date tripDate = currentTrip.getCreatedDate();
		DateFormat formatter = new SimpleDateFormat(pattern);
		String formattedDate = formatter.format(tripDate);
		String payMode = currentTrip.getName();
		payModeText.setText(payMode);
		// A null or empty value is shown as "0".
		fareRangeText.setText((currentTrip.avatarUrl==null||currentTrip.avatarUrl.equals(""))?"0":currentTrip.avatarUrl);
	}

	private void submitRating() {
		float rating = ratingBar.getRating();
		// String.valueOf on a float adds a decimal part, so 4 stars becomes "4.0".
		String ratingValue = String.valueOf(rating);
		
		// Reasons are built from the labels of the checked boxes, with a comma after each of the
		// first three. With only the first two checked, labels A and B give "A,B,".
		String feedReason = "";
		feedReason += (rashDrivingCheck.isChecked() ? rashDrivingCheck
				.getText() + "," : "");
		feedReason += (driverBehaviourCheck.isChecked() ? driverBehaviourCheck
				.getText() + "," : "");
		feedReason += (delayInPickupCheck.isChecked() ? delayInPickupCheck
				.getText() + "," : "");
		feedReason += (cabConditionCheck.isChecked() ? cabConditionCheck
				.getText() : "");
		// Ratings of 1 to 3 need at least one checked reason; otherwise a toast is shown and
		// nothing is sent. A rating of 4 or 5 drops the reasons even if boxes are checked. Other
		// values, such as 2.5, send any reasons unchecked.
		if (rating == 1 || rating == 2 || rating == 3) {
			if (!rashDrivingCheck.isChecked() && !driverBehaviourCheck.isChecked() 
					&& !delayInPickupCheck.isChecked() && !cabConditionCheck.isChecked()) {
				DialogUtil.showToast(this, "Please select reason.");
				return;
			}
		} else if (rating == 4 || rating == 5) {
			feedReason = "";
		}
		String review = userFeedbackText.getText().toString();
		AppSettings settings = AppSettings.getInstance();
		settings.setCity(Prefs.getString2(this,
				"city", ""));
		settings.setEmail(Prefs.getString2(this,
				"emailId", ""));
		settings.setMobile(Prefs.getString2(this,
				"mobileNo", ""));
		settings.setName(Prefs.getString2(this,
				"nameOfUser", ""));
		String pattern = "dd/MM/yy hh:mm a";
		Date tripDate = currentTrip.getCreatedDate();
		DateFormat formatter = new SimpleDateFormat(pattern);
		String formattedDate = formatter.format(tripDate);
		
		// The booking id goes in the city field, the cab number in country, and the formatted trip
		// date in zip. The four saved user details fill orderId, phone, address and name. The
		// review text goes in status, the rating string in street, and the reasons in notes.
		Payload ratingFeedback = new Payload();
		ratingFeedback.setCity(currentTrip.getEmail());
		ratingFeedback.setCountry(currentTrip.getLastOrder().getCabNumber());
		ratingFeedback.setZip(formattedDate);
		ratingFeedback.setOrderId(settings.getCity());
		ratingFeedback.setPhone(settings.getEmail());
		ratingFeedback.setAddress(settings.getMobile());
		ratingFeedback.setName(settings.getName());
		ratingFeedback.setStatus(review);
		ratingFeedback.setStreet(ratingValue);
		ratingFeedback.setNotes(feedReason);
		ratingFeedback.setCode("android");
		ratingFeedback.setReference("APP_KEY_PLACEHOLDER");
		String feedbackJson = Payload.toJson(ratingFeedback);
		WalletLoadTask feedbackTask = new WalletLoadTask(this);
		feedbackTask.execute(feedbackJson);
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		if (result instanceof RideState) {
			boolean success = ((RideState) result).enabled;
			if (success) {
				DialogUtil.showToast(this,"Thank You for your feedback!");
				Intent intent = null;
				// The rated trip is removed first. If any trips remain, this instance finishes and
				// a new one starts with the rest, so the next trip becomes index 0.
				if(trips!=null && trips.size()>0){
					trips.remove(0);
					if(!trips.isEmpty()){
						TripList remaining = new TripList();
						remaining.trips = trips;
						intent = new Intent(this, FeedbackWithRating.class);
						intent.putExtra("QUASAVIO_TRIP", remaining);
						finish();
						startActivity(intent);
						return;
					}else{
						// When the result is also a BookingDetails that is marked paid, a total
						// that is neither null nor the text "null" is shown as points. The method
						// then returns without navigating.
						if(result instanceof BookingDetails){
							BookingDetails details = (BookingDetails) result;
							if(details.paid){
								if(details.totalAmount!=null && !details.totalAmount.equals("null")){
									double points = Double.parseDouble(details.totalAmount);
									buildPoints(points);
								}
							}
							return;
						}
						intent = new Intent(this, HomeActivity.class);
					}
				}else{
					intent = new Intent(this, HomeActivity.class);
				}
				// Both paths to HomeActivity carry the same extra.
				intent.putExtra(registrationScreen, walletDialogScreen);
				finish();
				startActivity(intent);
			}
		}
	}

	private void buildPoints(double points) {
		// The value is rounded to two decimals: 123.456 becomes round(12345.6) = 12346, then
		// 123.46. String.valueOf drops trailing zeros, so 123.5 stays "123.5".
		points = Math.round(points*100);
		points = points/100;
		String pointsStr = String.valueOf(points);
		fareRangeText.setText(getResources().getString(R.string.rs)+ pointsStr);
		Prefs.saveString(getApplicationContext(), "fare", pointsStr);
	}

	@Override
	public void onStatusChanged(boolean status) {
		super.onStatusChanged(status);
		if (status) {
			showProgress(true);
		} else {
			hideProgress();
		}
	}

	// Hides the keyboard when the user taps outside the focused EditText.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Focus is read before dispatching the event, so the check applies when an EditText was
		// focused as the touch arrived.
		View v = getCurrentFocus();

		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText) {

			View w = getCurrentFocus();

			int scrcoords[] = new int[2];

			w.getLocationOnScreen(scrcoords);

			// These lines convert the screen coordinates of the tap into the focused view's parent
			// coordinates, so they can be compared with its left, right, top and bottom. Say the
			// view sits at screen x 100 with left 20: a raw x of 90 gives 10, which is less than
			// 20, so the tap counts as outside.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];

			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight()
							|| y < w.getTop() || y > w.getBottom())) {

				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						getWindow().getCurrentFocus().getWindowToken(), 0);
			}

		}
		return ret;
	}

	@Override
	public void onBackPressed() {
			// super is not called, so the back key cannot leave this screen.
			DialogUtil.showToast(this,"Please rate your last booking.");
	}	
	
	public void onClick(View v) {
		if(v==userFeedbackText){
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(userFeedbackText.getWindowToken(), 0);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_with_ratingbar);
		bindViews();
		getActionBar().setTitle("Last Ride Details");
		Intent startIntent = getIntent();
		TripList tripListAll;
		// trips and currentTrip are set only when extras exist. populateDetails dereferences
		// currentTrip, so the intent must carry a non-empty TripList.
		if (startIntent!=null && startIntent.getExtras()!=null) {
			tripListAll = (TripList) getIntent()
					.getSerializableExtra("QUASAVIO_TRIP");
			trips = tripListAll.trips;
			currentTrip = trips.get(0);
		}
		populateDetails();
		// The keyboard starts hidden even though the screen has a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
