/*
 * Shows one trip passed in the "tripObject" extra and keeps its status current through
 * TripUpdateTask, run from the refresh menu item, from onResume, or automatically while the status
 * text reads PENDING (at most maxRefreshCount automatic polls, each two seconds apart on a
 * background thread). Results of background tasks come back through onResult, which branches on
 * the result's type to update status, driver and cab fields, open cab tracking, refresh a saved
 * favourite address or fill the fare and payment lines. Stars beside pickup and drop add or remove
 * TagDatabase entries matched by the text each field shows. onCreate must read the trip before
 * populateDetails, the options menu or onResume touch it.
 */
package com.ixvovel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.booking.BookingEvents.BookingStatus;
import com.quasavio.callback.ResultCallback;
import com.quasavio.database.TagDatabase;
import com.quasavio.fragments.SaveTagFragment;
import com.quasavio.io.DeviceUtil;
import com.quasavio.io.DialogUtil;
import com.quasavio.model.Account;
import com.quasavio.model.Booking;
import com.quasavio.model.GeoPoint;
import com.quasavio.model2.BookingDetails;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.model2.TripResponse;
import com.quasavio.prefs.Prefs;
import com.quasavio.tag.Tag;
import com.quasavio.tasks.ProfileSaveTask;
import com.quasavio.tasks.TagSubmitTask;
import com.quasavio.tasks.TripSaveTask;
import com.quasavio.tasks.TripUpdateTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class RidesDetailActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
	
	private ImageView tagStarPickup, tagStarDrop, callDriverButton;
	private TextView pickupTv, dropTv, bookingIdTv, dateTv, statusTv, rideAmountTv, distanceKmsTv, paymentSuccessfulTv;
	private TextView driverNameTv,driverNoTv,cabNoTv;
	private RelativeLayout pickupDropLayout, bookingIdLayout, driverLayout, paymentLayout, statusBar;
	private LinearLayout trafficLayout, distanceLayout;
	private Button addWalletButton, yesToSubsButton, noToSubsButton, addMoneyButton;
	private ImageButton bookAgainButton, bookReturnButton, trackCabButton;
	/**
	 * bookingId is copied from the trip's email field in onCreate; city and mobileNo come from
	 * Prefs in initViews and are the arguments handed to the background tasks.
	 */
	private String bookingId, tripSource, city, mobileNo, cabNumber;
	/**
	 * The trip on screen, read from the intent extras; onResult overwrites its role, last order
	 * and password in place, so later actions see the latest values.
	 */
	private Account trip;
    public static String PAY_ONLINE = "payOnline";
	/**
	 * Only automatic refreshes increase refreshCount, so at most five automatic polls run per
	 * activity instance; menu and onResume refreshes are not counted.
	 */
	final int maxRefreshCount = 5;
	int refreshCount = 0;
	/**
	 * The thread waiting to run the next automatic poll; replaced by scheduleRefresh and
	 * interrupted in onDestroy.
	 */
	Thread refreshThread;
	/**
	 * Rounded total fare as text, also saved to Prefs under "fare".
	 */
	String fare;
	
	/**
	 * When the trip came from "pushTripObject", going back also opens HomeActivity and closes this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (tripSource != null && tripSource.equals("pushTripObject")) {
			startActivity(new Intent(this, HomeActivity.class));
		finish();
	     }
	}
	
	/**
	 * Dispatches on the result's runtime type; a null result is dropped without scheduling another
	 * poll.
	 */
	@Override
	public void onResult(Object object) {
		super.onResult(object);
		
		if (object == null)  {
			return;
		}
		
		if (object instanceof TripResponse) {
			TripResponse tripResponse = (TripResponse)object;
			if (tripResponse.success) {
				Account lastTripDetail = tripResponse.trip;
				// Underscores become spaces for display, so "CAB_ASSIGNED" shows as "CAB
				// ASSIGNED"; scheduleRefresh and onResume compare this text with PENDING, so the
				// shown text is what keeps polling alive.
				statusTv.setText(lastTripDetail.getRole().replace("_", " "));
				// Copying the fresh fields into the held trip keeps tracking, rebooking and the
				// menu in step with the latest status.
				trip.setRole(lastTripDetail.getRole());
				trip.setLastOrder(lastTripDetail.getLastOrder());
				trip.setPassword(lastTripDetail.getPassword());
				
				driverNameTv.setText(trip.getLastOrder().getDriverName());
				driverNoTv.setText(trip.getLastOrder().getDriverNumber());
				cabNoTv.setText(trip.getLastOrder().getCabNumber());
				cabNumber = trip.getLastOrder().getCabNumber();
				showStatus(lastTripDetail.getRoleType());
				
				// A completed trip triggers ProfileSaveTask with the trip's email field and the
				// stored mobile number.
				if (trip.getRole().equals(BookingStatus.COMPLETED.toString())) {
						new ProfileSaveTask(this).execute(trip.getEmail(), mobileNo);
				}
			}
			// Scheduled even after a failed response; scheduleRefresh itself stops once the text
			// is no longer PENDING or five automatic polls have run.
			scheduleRefresh();
		} else if(object instanceof TripEnvelope) {
			TripEnvelope tripEnvelope = (TripEnvelope)object;
			// On success the returned trip goes to TrackCabActivity and this screen closes;
			// otherwise the envelope's message is shown in an alert.
			if(tripEnvelope.success) {
				Account trip = tripEnvelope.trip;
				Intent intent = new Intent(this, TrackCabActivity.class);
				intent.putExtra("trackCabObject", trip);
				startActivity(intent);
			finish();
      	} else {
       			DialogUtil.showAlert(this, "Alert", tripEnvelope.message);
      	}
			
		} else if (object instanceof Booking) {
			// The Booking carries a tag title and new coordinates for that tag.
			Booking addrBooking = (Booking)object;
			GeoPoint addr    = addrBooking.getAddress();
			String tagName   = addrBooking.getTitle();
			Tag savedTag  = findSavedAddress(tagName) ;
			
			// With no saved tag of that name, the star is cleared on the field showing it; pickup
			// is matched exactly, drop ignoring case, and only the first match is cleared.
			if (savedTag == null) {
				if (pickupTv.getText().toString().equals(tagName)) {
					setPickupFavourite(false);
				} else if (dropTv.getText().toString().equalsIgnoreCase(tagName)) {
					setDropFavourite(false);
				}
			} else {
				// The saved tag gets the new latitude and longitude, then every field still
				// showing the old name switches to the tag's address.
				savedTag.setLatitude(addr.latitude);
				savedTag.setLongitude(addr.longitude);
				TagDatabase db = new TagDatabase(this);
				db.open();
				db.update(savedTag);
				db.close();
				
				updateAddressViews(savedTag, tagName);
			}
			
		} else if (object instanceof BookingDetails) {
			BookingDetails bookingDetails = (BookingDetails)object;
			if (bookingDetails.paid == true) {
				
				if(bookingDetails.totalAmount != null && !bookingDetails.totalAmount.equals("null")){	
					// The total is rounded to a whole number but kept as a double, e.g. "245.6"
					// rounds to 246 and is shown as "246.0"; text that is neither a number nor
					// "null" makes parseDouble throw NumberFormatException.
					fare	   = String.valueOf((double) Math.round(Double.parseDouble(bookingDetails.totalAmount)));
					rideAmountTv.setText(getResources().getString(R.string.rs) + fare);
					Prefs.saveString(getApplicationContext(), "fare", fare);
					distanceKmsTv.setText(bookingDetails.totalKm + " KM");
				}
				
				// In the paid case the payment line is set only when the stored access-token
				// preference is non-empty; an empty or "0" password field means cash, any other
				// value shows the trip's name field as the method.
				if (!(Prefs.getString2(this, "paytmAccessToken","").equals(""))) {
				if (trip.getPassword().isEmpty() || trip.getPassword().equals("0")) {
					paymentSuccessfulTv.setText("Paid via CASH");
				} else {
				paymentSuccessfulTv.setText("Paid via " + trip.getName().toString());
				}
			 } 
			} else {
				if (trip.getPassword().isEmpty() || trip.getPassword().equals("0")) {
					paymentSuccessfulTv.setText("Paid via CASH");
				} else {
            	paymentSuccessfulTv.setText("Paid via " + trip.getName().toString());
				}	
			}
			
		}
	}

	/**
	 * Shows the progress indicator while a task runs and hides it when the task reports it is
	 * done.
	 */
	@Override
	public void onStatusChanged(boolean inProgress) {
		if (inProgress) 
		{
			showProgress(true);
		} else 
		{
			hideProgress();
		}
	}
	
	 
	/**
	 * The star's current drawable decides the action: a filled star looks up the tag by the shown
	 * text, deletes by that text, and only when exactly one row went does it put the tag's name
	 * back in the field and clear the star; an empty star opens SaveTagFragment for the shown
	 * text.
	 */
	private void toggleFavourite(TextView v, ImageView imageView) {
		// Drawables are compared through their constant state because the view holds a different
		// Drawable instance than getDrawable returns.
		if (imageView.getDrawable().getConstantState().equals(this.getResources().getDrawable(R.drawable.ic_fav_icon).getConstantState())) {
			Tag tagToDelete = new Tag();
			tagToDelete.setAddress(v.getText().toString());
			
			TagDatabase db = new TagDatabase(this);
			db.open();
			
			Tag savedTag = db.loadAddress(tagToDelete);
			int deleted = db.deleteByTagName(v.getText().toString());
			
			if (deleted == 1) {
				if (v == pickupTv) {
					pickupTv.setText(savedTag.getName());
					this.setPickupFavourite(false);
				} else if (v == dropTv) {
					dropTv.setText(savedTag.getName());
					this.setDropFavourite(false);
				}
			}
			
			db.close();
		} else {
			SaveTagFragment addressDialog = SaveTagFragment.newInstance();
			Log.d("Tag",v.getText().toString());
			addressDialog.initialize(this, v.getText().toString());
			addressDialog.show(getSupportFragmentManager(), "");
		}
	}
	
	public void setPickupFavourite(boolean flag) {
		tagStarPickup.setImageResource(flag == true ? R.drawable.ic_fav_icon : R.drawable.ic_no_fav_icon);
	}
	
	public void setDropFavourite(boolean flag) {
		tagStarDrop.setImageResource(flag == true ? R.drawable.ic_fav_icon : R.drawable.ic_no_fav_icon);
	}

	/**
	 * Each field whose text matches oldName (pickup exactly, drop ignoring case) gets the tag's
	 * address and a filled star, so both can change when both show the same name.
	 */
	private void updateAddressViews(Tag addr, String oldName) {
		if (pickupTv.getText().toString().equals(oldName)) {
			pickupTv.setText(addr.getAddress());
			setPickupFavourite(true);
		}
		
		if (dropTv.getText().toString().equalsIgnoreCase(oldName)) {
			dropTv.setText(addr.getAddress());
			setDropFavourite(true);
		}
	}
	
	/**
	 * Reads every tag and returns the first whose name equals the given text exactly, or null when
	 * none matches or the list is null; the database is opened and closed on each call.
	 */
	private Tag findSavedAddress(String name) {
		TagDatabase db = new TagDatabase(this);
		db.open();
		List<Tag> list = db.getAll();
		db.close();
		if (null != list) {
			for (Tag tag : list) {
				if (tag.getName().equals(name)) {
					return tag;
				}
			}
		}
		return null;
	}
	
	/**
	 * The flag is also passed to TripUpdateTask together with the held trip; city and mobileNo
	 * must already be loaded by initViews.
	 */
	private void refreshStatus(boolean isAutomatic) {
		
		if (isAutomatic) {
			refreshCount++;
		}
		
		new TripUpdateTask(this, isAutomatic, trip).execute(city, mobileNo);
	}

	/**
	 * Reads city and mobile number before binding views; every button and star routes to onClick,
	 * and the action bar's home icon is swapped for a back icon and sent to onClick too.
	 */
	private void initViews() {
		city = Prefs.getString2(this, "city", "");
		mobileNo = Prefs.getString2(this, "mobileNo", "");
		
		pickupDropLayout = (RelativeLayout)findViewById(R.id.rides_details_pickup_drop_layout);
		bookingIdLayout = (RelativeLayout)findViewById(R.id.rides_details_bookingid_layout);
		driverLayout = (RelativeLayout)findViewById(R.id.rides_details_driver_layout);
		paymentLayout = (RelativeLayout)findViewById(R.id.rides_details_payment_layout);
		trafficLayout = (LinearLayout)findViewById(R.id.rides_details_traffic_LL);
		
		pickupTv = (TextView)findViewById(R.id.pickup_TV);
		dropTv = (TextView)findViewById(R.id.drop_TV);
		statusTv = (TextView)findViewById(R.id.status_bar_TV);
		bookingIdTv = (TextView)findViewById(R.id.bookingid_TV);
		dateTv = (TextView)findViewById(R.id.date_TV);
		driverNameTv = (TextView)findViewById(R.id.booking_details_driver_name);
		driverNoTv = (TextView)findViewById(R.id.booking_details_driver_no);
		cabNoTv = (TextView)findViewById(R.id.booking_details_cab_no);
		callDriverButton = (ImageView)findViewById(R.id.booking_details_call_driver);
		bookAgainButton = (ImageButton)findViewById(R.id.rides_details_book_again);
		bookReturnButton = (ImageButton)findViewById(R.id.rides_details_book_return);
		trackCabButton = (ImageButton)findViewById(R.id.rides_details_track_cab);
		yesToSubsButton = (Button)findViewById(R.id.booking_details_yes_to_subs_btn);
		noToSubsButton = (Button)findViewById(R.id.booking_details_no_to_subs_btn);
		addMoneyButton = (Button)findViewById(R.id.add_money);
		addWalletButton = (Button)findViewById(R.id.add_wallet);
		tagStarPickup = (ImageView)findViewById(R.id.tag_star_pickup);
		tagStarDrop = (ImageView)findViewById(R.id.tag_star_drop);
		
		rideAmountTv = (TextView)findViewById(R.id.ride_amount);
		distanceKmsTv = (TextView)findViewById(R.id.distance_kms);
		paymentSuccessfulTv = (TextView)findViewById(R.id.payment_successfull);
		statusBar = (RelativeLayout)findViewById(R.id.status_bar);
		distanceLayout = (LinearLayout)findViewById(R.id.distance_layout);
		
		callDriverButton.setOnClickListener(this);
		bookAgainButton.setOnClickListener(this);
		bookReturnButton.setOnClickListener(this);
		trackCabButton.setOnClickListener(this);
		yesToSubsButton.setOnClickListener(this);
		noToSubsButton.setOnClickListener(this);
		tagStarPickup.setOnClickListener(this);
		tagStarDrop.setOnClickListener(this);
		addMoneyButton.setOnClickListener(this);
		addWalletButton.setOnClickListener(this);
		
		ImageView homeIcon = (ImageView) this.findViewById(android.R.id.home);
		homeIcon.setImageResource(R.drawable.ic_back_1_icon);
		homeIcon.setOnClickListener(this);
		
	}
	
	/**
	 * Pickup shows the trip's phone field and drop its city field; a missing created date shows
	 * "Riding now", otherwise day/month/two-digit year with a 12-hour time and AM/PM marker.
	 */
	private void populateDetails() {
		
		statusTv.setText(trip.getRole().replace("_", " "));
		pickupTv.setText(trip.getPhone());
		dropTv.setText(trip.getCity());
		bookingIdTv.setText(bookingId);
		driverNameTv.setText(trip.getLastOrder().getDriverName());
		driverNoTv.setText(trip.getLastOrder().getDriverNumber());
		cabNoTv.setText(trip.getLastOrder().getCabNumber());
		
		if (trip.getCreatedDate() == null) {
			dateTv.setText("Riding now");
		} else {
			Date date = trip.getCreatedDate();    
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy hh:mm a");
			String formattedTime = sdf.format(date);
			dateTv.setText(formattedTime);
		}
	}
	
	/**
	 * A field whose text equals a saved tag's name is replaced by that tag's address and starred,
	 * so the stars reflect saved tags from the first render.
	 */
	private void updateFavouriteTags() {
		Tag pickupTag = findSavedAddress(pickupTv.getText().toString());
		if (pickupTag != null) {
			updateAddressViews(pickupTag, pickupTv.getText().toString());
		}
		
		Tag dropTag = findSavedAddress(dropTv.getText().toString());
		if (dropTag != null) {
			updateAddressViews(dropTag, dropTv.getText().toString());
		}
	}
	
	/**
	 * Hides the traffic prompt and submits the trip with the mobile number and city; no result
	 * callback is passed to TagSubmitTask.
	 */
	private void hideTrafficAndRefresh() {
		trafficLayout.setVisibility(View.GONE);
		new TagSubmitTask(trip).execute(mobileNo, city);
	}
	
	/**
	 * Dials whatever number the driver field currently shows.
	 */
	private void callDriver() {
		DeviceUtil.dialNumber(this, driverNoTv.getText().toString());
	}
	
	private void trackCab() {
		new TripSaveTask(this, trip).execute(mobileNo);
	}
	
	/**
	 * Hands the trip to HomeActivity with "booking_for_what" set to "return" and closes this
	 * screen; rebook does the same with "rebook".
	 */
	private void bookReturn() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("tripObject", trip);
		intent.putExtra("booking_for_what", "return");
		startActivity(intent);
		finish();
	}

	private void rebook() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("tripObject", trip);
		intent.putExtra("booking_for_what", "rebook");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Declining the traffic prompt only hides it, accepting also submits via
	 * hideTrafficAndRefresh.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home: onBackPressed();
			break;
		case R.id.booking_details_call_driver:
			callDriver();
			break;
		case R.id.booking_details_no_to_subs_btn:
			trafficLayout.setVisibility(View.GONE);
			break;
		case R.id.booking_details_yes_to_subs_btn:
			hideTrafficAndRefresh();
			break;
		case R.id.rides_details_book_again:
			rebook();
			break;
		case R.id.rides_details_book_return:
			bookReturn();
			break;
		case R.id.rides_details_track_cab:
			trackCab();
			break;
		case R.id.tag_star_pickup:
			this.toggleFavourite(pickupTv, tagStarPickup);
			break;
		case R.id.tag_star_drop:
			this.toggleFavourite(dropTv, tagStarDrop);
			break;
		}
	}
	
	/**
	 * hideExtras runs first so views shown for an earlier status disappear; paymentLayout is not
	 * among them, so once COMPLETED shows it, it stays visible. STARTED shows the driver block
	 * only with a non-empty cab number, while CAB_ASSIGNED shows it unconditionally.
	 */
	void showStatus(BookingStatus status) {
		this.hideExtras();
		
		switch (status) {
		case PENDING:
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_pending));
			break;
		case STARTED:
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_completed));
			trackCabButton.setVisibility(View.VISIBLE);
			if (!trip.getLastOrder().getCabNumber().equals("")) {
				driverLayout.setVisibility(View.VISIBLE);
			}
			
			break;
		case CANCELLED:
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_cancelled));
			break;
		case COMPLETED:
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_completed));
			distanceLayout.setVisibility(View.VISIBLE);
			paymentLayout.setVisibility(View.VISIBLE);
			break;
		case CONFIRMED:
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_confirmed));
			break;
		case CAB_ASSIGNED:
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_confirmed));
			trackCabButton.setVisibility(View.VISIBLE);
			driverLayout.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	
	/**
	 * initViews runs before reading extras because the traffic prompt's visibility is set from
	 * them; a "tripObject" extra is required, since trip is dereferenced right after.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rides_detail);
		initViews();
		this.getActionBar().setTitle("Ride Details");
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			trip = (Account)extras.getSerializable("tripObject");
			tripSource = extras.getString("tripObjectFrom");
			String trafficString = extras.getString("trafficLayout");
			if (trafficString != null && !trafficString.isEmpty()) {
				trafficLayout.setVisibility(View.VISIBLE);
			} else { 
				trafficLayout.setVisibility(View.GONE);
			}
		}
		
		bookingId = trip.getEmail();
		cabNumber = trip.getLastOrder().getCabNumber();
		
		populateDetails();
		updateFavouriteTags();
	}
	
	/**
	 * The refresh item is offered only for trips neither cancelled nor completed, compared
	 * ignoring case.
	 */
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        MenuInflater inflater = getMenuInflater();
        if (!trip.getRole().equalsIgnoreCase(BookingStatus.CANCELLED.toString()) && !trip.getRole().equalsIgnoreCase(BookingStatus.COMPLETED.toString())) {
			  inflater.inflate(R.menu.refresh_menu, menu);
		  }
        return super.onCreateOptionsMenu(menu);
	}
    
    /**
     * Interrupting the sleeping poll thread makes it skip its pending refresh; the field is
     * cleared first so nothing reuses the dead thread.
     */
    @Override  
	protected void onDestroy() {
		super.onDestroy();
		if (refreshThread != null) {
			Thread tmp = refreshThread;
			refreshThread = null;
			tmp.interrupt();
		}
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			this.refreshStatus(false);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * A pending status under the limit schedules an automatic poll; a cancelled trip just gets its
	 * colour with no request; every other case runs one manual refresh that does not count toward
	 * the limit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(statusTv != null && statusTv.getText().equals(BookingStatus.PENDING.toString()) && refreshCount < maxRefreshCount ) {
			scheduleRefresh();
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_pending));
		} else if (trip.getRole().equals(BookingStatus.CANCELLED.toString())) {
			statusBar.setBackgroundColor(this.getResources().getColor(R.color.color_status_cancelled));
		} else {
			refreshStatus(false);
		}
	}	

	void hideExtras() {
		trackCabButton.setVisibility(View.GONE);
		driverLayout.setVisibility(View.GONE);
		distanceLayout.setVisibility(View.GONE);
	}
	
	
	// While the booking is still pending, polls its status again after two seconds on a background thread.
	void scheduleRefresh() {		
		if (statusTv != null && statusTv.getText().equals(BookingStatus.PENDING.toString()) && refreshCount < maxRefreshCount ) {
			Runnable refreshRunnable = new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						// refreshStatus runs on this background thread, not the UI thread.
						refreshStatus(true);
					} catch (InterruptedException e) {
					e.printStackTrace();
					}
				}
			};
			// Any earlier waiting poll is interrupted so only one poll waits at a time.
			if (refreshThread != null) {
				refreshThread.interrupt();
			}
			refreshThread = new Thread(refreshRunnable);  
			refreshThread.start();
		}
	}
}
