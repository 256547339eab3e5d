/*
 * Tracks a booked cab on a map and lets the rider call the driver or cancel. onCreate takes an
 * Account from the "trackCabObject" extra, centres the map and fills in the driver and cab
 * details. While the screen is resumed, refreshTask runs a TripSaveTask every minute. onResult
 * dispatches by result type: a TripEnvelope refreshes the booking and redraws the markers, which
 * starts a DirectionsTask; a Ride draws a route and an ETA; a TripMessage reports a cancellation
 * attempt. The cancel menu opens a reason dialog that starts a PlaceLookupTask.
 */
package com.ixvovel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.booking.BookingEvents.BookingStatus;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quasavio.tasks.TripSaveTask;
import com.quasavio.tasks.DirectionsTask;
import com.quasavio.tasks.PlaceLookupTask;
import com.quasavio.model.Account;
import com.quasavio.model.Ride;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.model2.TripMessage;
import com.quasavio.prefs.Prefs;
import com.quasavio.io.DeviceUtil;
import com.quasavio.io.DialogUtil;
import com.quasavio.callback.ResultCallback;
import com.quasavio.fragments.MapCameraController;

import java.util.ArrayList;
import java.util.List;

public class TrackCabActivity extends BaseActivity implements
		View.OnClickListener, ResultCallback {

	String cancelReason;
	Dialog cancelDialog;

	RadioGroup reasonGroup;

	/**
	 * Replaced by each successful TripEnvelope, so later polls and displays use the newest data.
	 */
	public Account booking;
	private String mobileNo;
	private TextView bookingIdView;
	private TextView driverNameView;
	private TextView cabNumberView;
	private TextView durationView;
	private ImageView callButton;

	private GoogleMap map;

	private MapCameraController cabTracker;

	/**
	 * Routes drawn in onResult. showPickupAndCab removes each of them from the map before placing
	 * new markers.
	 */
	private List<Polyline> routePolylines = new ArrayList<Polyline>();
	/**
	 * 60 000 ms, one minute between polls.
	 */
	final int refreshInterval = 1000 * 60;
	/**
	 * Bound to the main thread's looper, since the activity is constructed there, so refreshTask
	 * runs on the UI thread.
	 */
	final Handler handler = new Handler();

	/**
	 * Index 0 is drawn as the pickup pin and index 1 as the cab pin. The directions request runs
	 * from the cab to the pickup point, and Rides handled in onResult draw the route.
	 */
	private void showPickupAndCab(LatLng locations[]) {

		try {
			Ride r = new Ride();

			LatLng pickupLatLon = locations[0];
			LatLng cabLatLon = locations[1];
			r.setStart(cabLatLon);
			r.setEnd(pickupLatLon);
			new DirectionsTask(this).execute(new Ride[] { r });
			MarkerOptions mrkPickUp = new MarkerOptions()
					.position(pickupLatLon)
					.title("Source")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin));

			map.addMarker(mrkPickUp);

			// cabMarker holds only the latest cab marker. The previous one is removed so that each
			// poll moves the cab instead of adding another pin.
			if (cabMarker != null) {
				cabMarker.remove();
				cabMarker.setVisible(false);
			}

			// clear all routes
			for (int i = 0; i < routePolylines.size(); i++)
				routePolylines.get(i).remove();

			cabMarker = map
					.addMarker(new MarkerOptions()
							.position(cabLatLon)
							.title("Cab")
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.ic_nearby_cab_pin))
							.draggable(true).visible(true));

			map.addMarker(mrkPickUp);
			MarkerOptions mrkCab = new MarkerOptions()
					.position(cabLatLon)
					.title("Cab")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_cab_pin));

		} catch (Exception e) {
			// Any failure, such as an array shorter than two, is printed and the rest of the
			// update is skipped.
			e.printStackTrace();
		}

	}

	private void showCancelDialog() {

		// Read once when the dialog opens and captured by the OK listener.
		final String storedMobileNo = Prefs.getString2(this,
				"mobileNo", "");

		cancelDialog = new Dialog(this);
		cancelDialog.setContentView(R.layout.dialog_cancel_reason);
		cancelDialog.setCancelable(false);
		cancelDialog.setTitle("Please Select Reason");
		cancelDialog.setCancelable(true);

		reasonGroup = (RadioGroup) cancelDialog
				.findViewById(R.id.radio_group_reason);
		Button okButton = (Button) cancelDialog
				.findViewById(R.id.cancel_dialog_OK);
		Button cancelButton = (Button) cancelDialog
				.findViewById(R.id.cancel_dialog_Cancel);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// View.NO_ID (-1) means no button is checked. The checked id is a view id, used to
				// read the chosen button's label as the reason text.
				if (reasonGroup.getCheckedRadioButtonId() != View.NO_ID&&reasonGroup.getCheckedRadioButtonId()>=0) {
					int checkedId = reasonGroup.getCheckedRadioButtonId();
					cancelReason = ((RadioButton) cancelDialog.findViewById(checkedId))
							.getText().toString();

					PlaceLookupTask task = new PlaceLookupTask(
							TrackCabActivity.this);
					// Arguments in order: the booking's email, the stored mobile number and the
					// chosen reason text.
					task.execute(new String[] { booking.getEmail(),
							storedMobileNo, cancelReason });

					cancelDialog.dismiss();

				} else {
					// Nothing is sent until a reason is checked, and the dialog stays open.
					Toast.makeText(TrackCabActivity.this,
							"Please select valid reason", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});

		cancelDialog.show();

	}

	private void bindViews() {
		bookingIdView = (TextView) findViewById(R.id.track_cab_bookingid);
		driverNameView = (TextView) findViewById(R.id.track_cab_driver_name);
		cabNumberView = (TextView) findViewById(R.id.track_cab_cabno);
		durationView = (TextView) findViewById(R.id.duration);
		callButton = (ImageView) findViewById(R.id.call);

		ImageView homeButton = (ImageView) findViewById(android.R.id.home);
		homeButton.setImageResource(R.drawable.ic_back_1_icon);
		homeButton.setOnClickListener(this);
		callButton.setOnClickListener(this);

		// Read here, before onResume starts polling, so refreshCabStatus sends the stored number
		// from the first poll.
		mobileNo = Prefs.getString2(this, "mobileNo", "");
	}

	private void showBookingDetails() {

		// getEmail fills the booking-id view. The driver name and cab number come from
		// getLastOrder.
		bookingIdView.setText(booking.getEmail());
		driverNameView.setText(booking.getLastOrder().getDriverName());
		cabNumberView.setText(booking.getLastOrder().getCabNumber());
	}

	private void callDriver() {
		DeviceUtil.dialNumber(this, booking.getLastOrder()
				.getDriverNumber());
	}

	/**
	 * Each run polls once and then reschedules itself. The chain ends only through stopTracking, in
	 * onPause or once the trip is no longer active.
	 */
	Runnable refreshTask = new Runnable() {
		public void run() {
			refreshCabStatus();
			handler.postDelayed(refreshTask, refreshInterval);
		}
	};
	Marker cabMarker = null;

	@Override
	public void onClick(View clicked) {

		int id = clicked.getId();

		switch (id) {
		// The home view's click listener is set in bindViews.
		case android.R.id.home:

			onBackPressed();

			break;

		case R.id.call:
			callDriver();
		}

	}

	/**
	 * Each poll sends only the mobile number; the task also receives the current booking.
	 */
	private void refreshCabStatus() {

		TripSaveTask statusTask = new TripSaveTask(this, booking);
		statusTask.execute(new String[] { mobileNo });

	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);

		// A null result has already passed through BaseActivity, which hid the progress dialog via
		// onStatusChanged(false) and showed a toast.
		if (result == null)
			return;
		else if (result instanceof Ride) {

			Ride ride = (Ride) result;

			PolylineOptions polyline = new PolylineOptions();
			polyline.width(7.0F);
			polyline.color(getResources().getColor(R.color.color_grey_20));
			polyline.addAll(ride.route);
			polyline.geodesic(true);

			// ETA in minutes plus a margin, rounded up to the next multiple of 5
			long minsEta = ride.getDuration() / 60 + 5;
			// Example: 730 s gives 12 + 5 = 17 minutes, remainder 3, so 20. 900 s gives 20,
			// already a multiple of 5, so the remainder is 5 and the result is 25.
			long remainder = 5 - (minsEta % 5);
			minsEta = minsEta + remainder;

			// Example: 70 minutes shows "1 hour 10 mins", and 45 shows "45 mins".
			long hours = minsEta / 60;
			long mins = minsEta % 60;

			String eta = (hours == 0 ? "" : hours + " hour ") + mins
					+ " mins";

			durationView.setText(eta);
			Polyline line = map.addPolyline(polyline);
			// Kept so that the next showPickupAndCab can remove it.
			routePolylines.add(line);
		} else if (result instanceof TripMessage) {

			TripMessage reply = (TripMessage) result;

			if (reply.success) {
				DialogUtil.showToast(this,
						"Your booking has been cancelled.");

				Intent intent = new Intent(TrackCabActivity.this,
						HomeActivity.class);
				// Calling finish before startActivity removes this screen, so back does not return
				// to the cancelled trip.
				finish();
				startActivity(intent);

			}

			else {

				// On failure the screen stays and polling continues.
				DialogUtil.showAlert(this, "Alert", reply.message);

			}

		} else if (result instanceof TripEnvelope) {

			
			TripEnvelope current = (TripEnvelope)result;
			
			// An active trip refreshes the booking and redraws. Otherwise polling stops,
			// current.message is shown and OK goes home.
			if(current.success)
			{
				booking = current.trip;

				// The home address becomes the pickup point (index 0) and the last order's address
				// the cab point (index 1).
				LatLng points[] = new LatLng[] {
						new LatLng(booking.getHomeAddress().latitude, booking
								.getHomeAddress().longitude),
						new LatLng(booking.getLastOrder().getAddress().latitude,
								booking.getLastOrder().getAddress().longitude) };

				showPickupAndCab(points);

			}
			else {
				// Polling stops first, so no later tick opens another alert while this one is
				// shown.
				stopTracking();
				DialogUtil.showAlertWithListener(this, "Alert", current.message, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent intent = new Intent(TrackCabActivity.this,
								HomeActivity.class);
						finish();
						startActivity(intent);
						
						
					}
				});
			}
		}
	}



	@Override
	public void onStatusChanged(boolean status) {

		// The progress dialog is cancellable. BaseActivity's null-result path calls this with
		// false.
		if (status)
			showProgress(true);
		else
			hideProgress();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trackmycab);

		// map is null on a fresh instance, so here the map always comes from the map1 fragment.
		if (map == null) {
			SupportMapFragment frg = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.map1));
			map = frg.getMap();
		}

		cabTracker = new MapCameraController(this, this, map);

		Bundle extras = getIntent().getExtras();
		// The intent must carry an Account under trackCabObject, because booking is used right
		// below and by every poll.
		booking = (Account) extras.getSerializable("trackCabObject");

		cabTracker.moveCameraToLatLng(booking.getLastOrder()
				.getAddress());
		bindViews();
		showBookingDetails();

	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	    
		getMenuInflater().inflate(R.menu.cancel_menu, menu);
		MenuItem item = menu.findItem(R.id.cancel_ride);
		
		// The cancel item is hidden once the booking's role equals the STARTED status name.
		if(booking.getRole().equals(BookingStatus.STARTED.toString())){
			item.setVisible(false);
		}

	    // implement onClickListener for menu item
	    item.getActionView().setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            menu.performIdentifierAction(item.getItemId(), 0);
	        }
	    });

	    return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.cancel_ride:
	            showCancelDialog();
	            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	public void onCancelClick(MenuItem item) {

        showCancelDialog();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling only runs while the screen is in the foreground.
		stopTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTracking();
	}

	/**
	 * Calling run directly makes the first poll immediate; later polls follow every
	 * refreshInterval.
	 */
	void startTracking() {
		refreshTask.run();
	}

	void stopTracking() {
		// Removes only pending ticks. It does not cancel a TripSaveTask that has already started.
		handler.removeCallbacks(refreshTask);
	}

}
