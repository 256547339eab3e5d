/*
 * Lets the user send details about an item lost in a completed ride. On create, the user's
 * bookings are requested by the saved mobile number through a VehicleLoadTask. onResult fills a
 * spinner with a prompt, then one "date  bookingId" entry per COMPLETED trip. Choosing an entry
 * looks up that trip, shows its details and reveals the text field and send button. Send checks
 * that the text is not blank and passes the booking id and text to a RideSaveTask, and a RideState
 * result closes the screen on success.
 */
package com.ixvovel;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.booking.BookingEvents.BookingStatus;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DialogUtil;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;
import com.quasavio.model2.RideState;
import com.quasavio.model2.TripList;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.RideSaveTask;
import com.quasavio.tasks.VehicleLoadTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LostNFoundActivity extends BaseActivity implements View.OnClickListener,ResultCallback {

	private EditText detailsField;
	private TextView statusText;
	private TextView bookingIdText;
	private TextView dateText;
	private TextView pickupText;
	private TextView dropText;
	private TextView driverNameText;
	private TextView driverNumberText;
	private TextView cabNumberText;
	private Button sendButton;
	private Spinner bookingSpinner;
	private List<Account> trips;
	private Account selectedTrip;
	private String selectedBookingId;
	private String mobileNo;
	private LinearLayout driverLayout;
	private LinearLayout detailsLayout;
	/**
	 * Position 0 is always the first spinner entry, which is either a prompt or a no-booking
	 * message.
	 */
	int selectedPosition;
	
	private void bindViews() {
		// mobileNo is read here because fetchBookings runs after bindViews and sends it.
		mobileNo = Prefs.getString2(this, "mobileNo", "");
		ImageView homeImage = (ImageView)findViewById(android.R.id.home);
		homeImage.setImageResource(R.drawable.ic_back_1_icon);
		homeImage.setOnClickListener(this);
		detailsLayout = (LinearLayout) findViewById(R.id.layout_holder);
		sendButton = (Button) findViewById(R.id.send_details);
		bookingSpinner = (Spinner) findViewById(R.id.bookingid_dropdown);
		pickupText = (TextView) findViewById(R.id.pickup_TV);
		dropText = (TextView) findViewById(R.id.drop_TV);
		statusText = (TextView) findViewById(R.id.status_bar_TV);
		bookingIdText = (TextView) findViewById(R.id.bookingid_TV);
		dateText = (TextView) findViewById(R.id.date_TV);
		driverLayout = (LinearLayout) findViewById(R.id.rides_details_driver_layout);
		driverNameText = (TextView) findViewById(R.id.booking_details_driver_name);
		driverNumberText = (TextView) findViewById(R.id.booking_details_driver_no);
		cabNumberText = (TextView) findViewById(R.id.booking_details_cab_no);
		detailsField = (EditText) findViewById(R.id.details_ET);
		sendButton.setOnClickListener(this);
	}
	
	private void fetchBookings(){
		VehicleLoadTask bookingsTask = new VehicleLoadTask(this);
		bookingsTask.execute(new String[] {mobileNo});
	}
	
	private void submitDetails() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
		if (isDetailsValid()) {
			sendDetails();
		}
	}

	private void sendDetails() {
		AppSettings settings = AppSettings.getInstance();
		settings.setCity(Prefs.getString2(this, "city",
				""));
		settings.setEmail(Prefs.getString2(this, "emailId",
				""));
		settings.setMobile(Prefs.getString2(this, "mobileNo",
				""));
		settings.setName(Prefs.getString2(this, "nameOfUser",
				""));
		String details = detailsField.getText().toString();
		RideSaveTask lostNFoundTask = new RideSaveTask(
				this,settings);
		// The task gets two arguments in order: the booking id from the spinner, then the
		// untrimmed details text.
		lostNFoundTask.execute(new String[] { selectedBookingId,details });
	}

	private boolean isDetailsValid() {
		// Trimming treats whitespace-only details as blank, which shows an error on the field and
		// sends nothing.
		if (detailsField.getText().toString().trim().equals("")) {
			DialogUtil.showError(this, detailsField,
					R.string.edit_field_cant_be_blank);
			return false;
		}
		return true;
	}

	private void setupSpinner() {
		bookingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
				// Choosing the first entry hides the details section and the send button.
				if (selectedPosition == 0) {
					detailsLayout.setVisibility(View.GONE);
					sendButton.setVisibility(View.GONE);
				} else {
					// The booking id is the last word of the spinner entry.
					String selectedEntry = parent.getItemAtPosition(
							selectedPosition).toString();
					// Entries end in two spaces followed by the id. Splitting on single spaces
					// leaves an empty word in between, but the last word is still the id: "... PM
					// X1" gives "X1".
					String[] entryWords = selectedEntry.split(" ");
					selectedBookingId = entryWords[entryWords.length - 1];
					// This searches all loaded trips, not just the completed ones, for the first
					// whose getEmail equals the id.
					for (Account ride : trips) {
						if (ride.getEmail().equals(selectedBookingId)) {
							selectedTrip = ride;
							break;
						}
					}
					// Entries that are not booking ids land here. For example, "No completed
					// booking." yields the word "booking.", which normally matches no trip, so the
					// details stay hidden.
					if (selectedTrip == null) {
						detailsLayout.setVisibility(View.GONE);
						sendButton.setVisibility(View.GONE);
						return;
					}
					detailsLayout.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.VISIBLE);
					// Underscores in the status become spaces, so "A_B" is shown as "A B".
					statusText.setText(selectedTrip.getRole().replace("_", " "));
					pickupText.setText(selectedTrip.getPhone());
					dropText.setText(selectedTrip.getCity());
					bookingIdText.setText(selectedBookingId);
					// The driver section is hidden when the name is null or is the literal
					// two-character text made of a pair of double quotes.
					if (selectedTrip.getLastOrder().getDriverName() == null
							|| selectedTrip.getLastOrder().getDriverName().equals("\"\"")) {
						driverLayout.setVisibility(View.GONE);
					} else {
						driverLayout.setVisibility(View.VISIBLE);
						driverNameText.setText(selectedTrip.getLastOrder()
								.getDriverName());
						driverNumberText.setText(selectedTrip.getLastOrder()
								.getDriverNumber());
						cabNumberText.setText(selectedTrip.getLastOrder()
								.getCabNumber());
					}
					Date tripDate = selectedTrip.getCreatedDate();
					String pattern = "dd/MM/yy hh:mm a";
					DateFormat formatter = new SimpleDateFormat(pattern);
					String formattedDate = formatter.format(tripDate);
					dateText.setText(formattedDate);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	public void onResult(Object response) {
		super.onResult(response);
		if(response==null){
			return;
		}
		if(response instanceof TripList){
			TripList tripListAll = (TripList) response;
			ArrayAdapter<String> dataAdapter = null;
			List<String> entries = new ArrayList<String>();
			// When the flag is false, the spinner gets only "No Booking Id". When it is true, it
			// gets the prompt followed by the completed trips, or a single "No completed booking."
			// entry if there are none.
			if (tripListAll.selected) {
				trips = tripListAll.trips;
				entries.add("Select Booking Id");
				if (trips.size() > 0) {
					List<Account> completed = new ArrayList<Account>();
					for (Account ride : trips) {
						// A trip counts as completed when its role text equals
						// BookingStatus.COMPLETED.toString().
						if (ride.getRole().equals(BookingStatus.COMPLETED.toString())) {
							completed.add(ride);
						}
					}
					if (completed.size() > 0) {
						for (Account ride : completed) {
							String pattern = "dd/MM/yy hh:mm a";
							Date tripDate = ride.getCreatedDate();
							DateFormat formatter = new SimpleDateFormat(
									pattern);
							String formattedDate = formatter
									.format(tripDate);
							entries.add(formattedDate + "  " + ride.getEmail());
						}
					} else {
						entries.add("No completed booking.");
					}
				} else {
					entries.add("No completed booking.");
				}
				dataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, entries);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bookingSpinner.setAdapter(dataAdapter);
			} else {
				entries.add("No Booking Id");
				dataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, entries);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bookingSpinner.setAdapter(dataAdapter);
			}
		}else if (response instanceof RideState) {
			// A RideState comes from sending the details. Success closes the screen, and failure
			// keeps it open for a retry.
			boolean success = ((RideState) response).enabled;
			if (success) {
				DialogUtil.showToast(this,"Details sent successfully");
				finish();
			} else {
				DialogUtil.showToast(this,"Please try after sometime");
			}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The home icon, set up in bindViews, acts as back.
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.send_details:
			submitDetails();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_n_found);
		bindViews();
		getActionBar().setTitle("Lost and Found");
		// The bookings request uses mobileNo, which bindViews has just loaded. The spinner
		// listener is attached right after the request starts.
		fetchBookings();
		setupSpinner();
	}
}
