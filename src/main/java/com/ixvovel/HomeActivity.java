/*
 * Drives a cab booking screen over a map, taking the user through three panels in turn: pickup,
 * drop, then book now. Exactly one panel is visible at a time, and that visibility is the mode
 * that camera moves, address lookups and refresh read to decide whether a result fills the pickup
 * or the drop. Background tasks report back through the single onResult callback, which branches
 * on the result's type. The branches fill the shared trip object, move the map, draw cab markers,
 * or open the next screen. The screen also registers the device for push messages and handles the
 * wallet, coupon and fare estimate controls on the panels.
 */
package com.ixvovel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.quasavio.callback.ResultCallback;
import com.quasavio.fragments.BookNowFragment;
import com.quasavio.fragments.TimePickerFragment;
import com.quasavio.fragments.DropFragment;
import com.quasavio.fragments.MapCameraController;
import com.quasavio.fragments.PickUpFragment;
import com.quasavio.fragments.WalletFragment;
import com.quasavio.io.DeviceUtil;
import com.quasavio.io.DialogUtil;
import com.quasavio.location.CityLocationManager;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;
import com.quasavio.model.Booking;
import com.quasavio.model.Driver;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Order;
import com.quasavio.model.PostBody;
import com.quasavio.model.Ride;
import com.quasavio.model2.DriverInfo;
import com.quasavio.model2.RideState;
import com.quasavio.model2.RouteInfo;
import com.quasavio.model2.SettingsEntry;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.model2.TripHolder;
import com.quasavio.model2.TripList;
import com.quasavio.model2.TripResponse;
import com.quasavio.navigation.NavigationDrawer;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.CabTypeFetchTask;
import com.quasavio.tasks.DirectionsTask;
import com.quasavio.tasks.GeocodeTask;
import com.quasavio.tasks.LatLngLookupTask;
import com.quasavio.tasks.LocationDetailTask;
import com.quasavio.tasks.ProfileFetchTask;
import com.quasavio.tasks.RideDetailsTask;
import com.quasavio.tasks.TripSaveTask;
import com.quasavio.tasks.TripUpdateTask;
import com.paytmclient.tasks.PaytmTokenTask;
import com.paytmclient.model.BalanceResult;
import com.booking.BookingEvents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the listener for camera moves and marker taps, and as the ResultCallback that
 * every task here is built with.
 */
public class HomeActivity extends BaseActivity

		implements OnClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, ResultCallback {

	/**
	 * Balance text shown next to the wallet choice in the payment dialog. It is set only by the
	 * BalanceResult branch of onResult, and is defaulted to "0" when the dialog opens before any
	 * balance arrives.
	 */
	String paymentAmount;
	/**
	 * Static list shared by every instance of this activity. initUserData replaces it on each
	 * create, and clearMarkers empties it while also removing each marker from the map.
	 */
	public static ArrayList<Marker> markers;

	private Marker marker;

	private CharSequence appTitle;
	private CharSequence currentTitle;
	NavigationDrawer drawerManager;

	public String userCity;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * True after "pick up now", false after "pick up later" or on returning to the pickup panel.
	 * It decides whether booking runs at once or first asks for a time.
	 */
	private boolean pickupNow = false;
	private View pickupBox;
	private View bookNowBox;
	private View dropBox;
	private ListView drawerList;

	private ImageView homeMapPin;

	/**
	 * Static, so that only one Play Services error dialog is open across activity instances. The
	 * dialog's dismiss listener clears it again.
	 */
	private static boolean googleServicesDialogShown;

	/**
	 * Time of the last back press that did not exit, in milliseconds. It starts at 0, so the first
	 * press only shows the toast.
	 */
	private long lastBackPressTime;
	private ImageView gpsButton;
	private List<Polyline> polylines = new ArrayList<Polyline>();

	private GoogleMap map;
	private MapCameraController mapController;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The order of the steps matters. initViews reads userCity, showPickupBox calls
		// mapController.clearMap, and handleIntentExtras may switch panels or set showPaymentHint,
		// so each of those must come after the step it relies on.
		super.onCreate(savedInstanceState);
		userCity = Prefs.getString2(this, "city", "");
		setContentView(R.layout.activity_home);
		initViews();
		initUserData();

		if (map == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			map = mapFragment.getMap();
		}

        // The controller must exist before showPickupBox runs below, because that method clears
        // the map through it.
        mapController = new MapCameraController(this, this, map);
		mapController.setCameraListener(this);
		initDrawer(savedInstanceState);
        // Start in pickup mode. Running this before handleIntentExtras lets a rebook or return
        // request move straight on to the book now panel without being reset.
        showPickupBox(new View(this));
        handleIntentExtras();
		checkGcmRegistration();


		// handleIntentExtras sets this flag when the wallet registration screen was requested, so
		// the hint appears once after that request and the flag is cleared before the dialog
		// opens.
		if(showPaymentHint) {
			showPaymentHint = false;
			Prefs.saveString(this, Prefs.defaultValue, "");
			final AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
			alertDialog.setTitle("Payment Options");
			alertDialog.setMessage("You can change your payment option from the drawer.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}

		// The panel fragments expose their wallet, fare and coupon views as static fields.
		// Listeners are attached here, and again after every onResult call.
		bindBoxListeners();
	}

	/**
	 * Builds the drawer toggle and hands it, with the two titles, to NavigationDrawer. Both titles
	 * start as the activity title.
	 */
	private void initDrawer(Bundle savedInstanceState) {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		currentTitle = appTitle = getTitle();

		// An open drawer shows the app title and a closed drawer shows currentTitle, which
		// setTitle updates. Both callbacks rebuild the options menu.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer_menu_icon, R.string.drawer_open, R.string.drawer_close) {

					@Override
					public void onDrawerOpened(View view) {
						getActionBar().setTitle(appTitle);
						invalidateOptionsMenu();
					}

					@Override
					public void onDrawerClosed(View drawerView) {
						getActionBar().setTitle(currentTitle);
						invalidateOptionsMenu();
					}
				};

        // onPostCreate and onConfigurationChanged also use drawerToggle, so this method must run
        // during onCreate.
        drawerManager = new NavigationDrawer(this, drawerLayout, drawerList, drawerToggle, currentTitle, appTitle);
	}

	// Books the same trip again with its pickup and drop
	private void rebookTrip(Account tripObject) {

		// On the trip object the phone field carries the pickup address text and the city field
		// carries the drop text. homeAddress and workAddress hold their coordinates, and each text
		// is copied before its location is set.
		trip.setPhone(tripObject.getPhone());
		trip.setHomeAddress(tripObject.getHomeAddress());
		setPickupLocation(tripObject.getPhone(), false);
		trip.setCity(tripObject.getCity());
		trip.setWorkAddress(tripObject.getWorkAddress());
		setDropLocation(tripObject.getCity(), false);
		showBookNowBox(null);
	}
	// Books the way back: the old drop becomes the pickup and the old pickup the drop
	private void returnTrip(Account tripObject) {

		// The swap mirrors rebookTrip: the old city text and work coordinates fill the pickup
		// slots, and the old phone text and home coordinates fill the drop slots.
		trip.setPhone(tripObject.getCity());
		trip.setHomeAddress(tripObject.getWorkAddress());
		setPickupLocation(tripObject.getCity(), false);
		trip.setCity(tripObject.getPhone());
		trip.setWorkAddress(tripObject.getHomeAddress());
		setDropLocation(tripObject.getPhone(), false);
		showBookNowBox(null);
	}

	private void setPickupLocation(String address, boolean withHomeAddress) {

		// The same pickup text is written to the pickup panel and to the pickup line shown on the
		// drop and book now panels, so all three stay in step. An empty string clears all three.
		PickUpFragment.setPickLocationText(address);
		DropFragment.setDropAddressText(address);
		BookNowFragment.setPickupAddressText(address);
	}

	private void setDropLocation(String address, boolean withWorkAddress) {

		DropFragment.setDropLocationText(address);
		BookNowFragment.setDropAddressText(address);

		// The route is drawn only when the drop has non-zero coordinates and a non-empty text.
		// Otherwise the drop pin stays up for the user to choose a point.
		GeoPoint workAddress = trip.getWorkAddress();

		if (workAddress != null && workAddress.latitude != 0 && workAddress.longitude != 0 && !address.equals("")) {
			homeMapPin.setVisibility(View.GONE);
			// updateMapCamera reads the pickup coordinates too, so a route is drawn only after the
			// pickup has been set.
			updateMapCamera(false);
		}
	}

	private void geocodeAddress(String address) {

		Log.i("HomeActivity", "Get LatLng for : " + address);

		// Only one geocode lookup runs at a time. A newer address cancels the one still running.
		if (geocodeTask != null && !geocodeTask.isCancelled()) {
			geocodeTask.cancel(true);
		}

		// The active flag is what the Booking branch of onResult checks before it moves the camera
		// to a resolved address.
		Booking booking = new Booking();
		booking.setTitle(address);
		booking.setActive(true);
		geocodeTask = new GeocodeTask(this, booking);
		geocodeTask.execute("");
	}

	private GeocodeTask geocodeTask;

	private void updateLocationFromAddress(String title) {

		// Zero coordinates mark an address whose position is not yet known. onPickUpNowTap,
		// onPickUpLaterTap and onDropContinueTap answer "Please Wait..." while they see zeros.
		GeoPoint address = new GeoPoint(0.0, 0.0);

		if (pickupBox.getVisibility() == View.VISIBLE) {
			setPickupLocation(title, false);
			trip.setHomeAddress(address);

		} else if (dropBox.getVisibility() == View.VISIBLE) {

			setDropLocation(title, false);
			trip.setWorkAddress(address);
		}

	}

	private void updateMapCamera(boolean centered) {

		// With centered true the camera first jumps to the pickup. The route is then drawn in
		// either case, so both pickup and drop coordinates must be non-null.
		if (centered) {
			mapController.moveCameraToLatLng(
					new GeoPoint(trip.getHomeAddress().latitude, trip.getHomeAddress().longitude));
		}

		// The points go pickup first, then drop, and the controller draws the route between them.
		LatLng[] drawMarkers = {
				new LatLng(trip.getHomeAddress().latitude, trip.getHomeAddress().longitude),
				new LatLng(trip.getWorkAddress().latitude, trip.getWorkAddress().longitude)
		};

		mapController.drawRoute(drawMarkers);
	}




	/**
	 * The booking being built. phone and homeAddress hold the pickup text and coordinates, city
	 * and workAddress the drop, id the payment mode ("cash" or "paytm"), token the promo code, and
	 * createdDate the scheduled time, which is null for an immediate ride.
	 */
	private Account trip;
	private String mobileNo;
	private String city;

	/**
	 * Reads the stored phone number and city, which the GCM and trip update tasks are later
	 * executed with, then resets the trip and the panel texts.
	 */
	private void initUserData() {

		trip = new Account();
		markers = new ArrayList<>();

		mobileNo = Prefs.getString2(this, "mobileNo", "");

		city = Prefs.getString2(this, "city", "");

		initFragments();
	}

	private void initFragments() {

		// Replaces the trip again and blanks every address line on the three panels. It then
		// registers this activity as the listener of the pickup and drop fragments.
		trip = new Account();
		PickUpFragment.setPickLocationText("");
		DropFragment.setDropAddressText("");
		BookNowFragment.setPickupAddressText("");

		DropFragment.setDropLocationText("");
		BookNowFragment.setDropAddressText("");

		PickUpFragment.setListener(this);
		DropFragment.setListener(this);
	}

	private void initViews() {
		pickupBox = findViewById(R.id.pickup);
		dropBox = findViewById(R.id.drop);
		bookNowBox = findViewById(R.id.booknow);

		homeMapPin = (ImageView) findViewById(R.id.home_map_pin);
		gpsButton = (ImageView) findViewById(R.id.gpsIV);

		Log.e("User City", userCity);

		// For the listed city names, compared in lower case, the pickup now button gets the
		// alternate background. The RouteInfo branch of onResult repeats a similar check whenever
		// nearby cabs arrive.
		if(userCity.toLowerCase().equals("chandigarh") || userCity.toLowerCase().equals("ludhiana") || userCity.toLowerCase().equals("amritsar")) {
			PickUpFragment.pickupNowButton.setBackgroundDrawable(PickUpFragment.pickupNowButton.getContext().getResources().getDrawable(R.drawable.pick_now_1));
		}
		try {
			gpsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CityLocationManager cityLocationManager = new CityLocationManager(HomeActivity.this);
					cityLocationManager.connectLocation();

					// isGpsEnabled shows a settings prompt and returns false unless both location
					// providers are on, so the camera moves only when both are available.
					if (!isGpsEnabled())
						return;

					// The position is read from a static field right after connecting, so it may
					// be a fix left from an earlier connection, or null, in which case the camera
					// stays put.
					GeoPoint latLng = CityLocationManager.currentLatLng;
					if (latLng != null) {
						Location location = new Location("");
						location.setLatitude(latLng.latitude);
						location.setLongitude(latLng.longitude);
						mapController.moveCameraTo(location);
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		String paytmToken = Prefs.getString2(HomeActivity.this, "paytmAccessToken", "");

		// A stored wallet token triggers a token task. paymentAmount is filled later, when a
		// BalanceResult with status "ACTIVE" reaches onResult.
		if(!paytmToken.equals("")) {

			new PaytmTokenTask(this, true).execute(paytmToken);
		}
	}


	private void handleIntentExtras() {

		// Reads the extras of the launching intent: a trip to rebook or reverse, a push message to
		// show, a request to open the wallet panel, and a request to show the wallet startup
		// screen.
		Bundle extras = getIntent().getExtras();

		if(extras != null) {
			Account tripObject = (Account) extras.getSerializable("tripObject");
			String bFor = extras.getString("booking_for_what");

			// Only "return" and "rebook" are acted on, and both expect the serialized trip under
			// "tripObject".
			if (bFor != null && !bFor.isEmpty()) {
				if (bFor.equals("return")) {
					returnTrip(tripObject);
				} else if (bFor.equals("rebook")) {
					rebookTrip(tripObject);
				}
			}

            String strMessage = extras.getString("pushMsg");


            if (strMessage != null) {

                DialogUtil.showAlert(this, "Info", strMessage);

            }


			// The DropFragment wallet dialog relaunches this activity with this extra when no
			// wallet token is stored, which leads here to open WalletFragment in the content frame
			// on the back stack.
			String paytmClick = extras.getString(screenKey);
			if(paytmClick != null) {
				if(paytmClick.equals(addWalletScreen)) {
					Fragment fragment = new WalletFragment();
					Bundle args = new Bundle();
					args.putInt("POSITION", 0);
					fragment.setArguments(args);

					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					fragmentTransaction.replace(R.id.content_frame, fragment, "Wallet Fragment");

					fragmentTransaction.addToBackStack("tag");
					fragmentTransaction.commit();
				}
			}

			String registrationPaytmScreen = extras.getString(registrationScreen);

			if(registrationPaytmScreen != null) {
				if(registrationPaytmScreen.equals(walletDialogScreen)){
					boolean isAlreadyShowed = Prefs.getBoolean2(HomeActivity.this, "isPaytmScreenShowed",
							false);
					showPaymentHint = true;
					// The startup screen is shown only while the "isPaytmScreenShowed" preference
					// is false. This activity then finishes, though showPaymentHint is already set
					// for the next create.
					if(!isAlreadyShowed) {
						startActivity(new Intent(HomeActivity.this, WalletStartupActivity.class));
						finish();
					}
				}
			}

		}


	}

    private void restartActivity() {

        // Launches a fresh HomeActivity and finishes this one, which discards the trip, the
        // markers and the panel state.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

	
	/** Check the device to make sure it has the Google Play Services APK. */
	private boolean checkPlayServices() {

	    // Returns true only on success. For a recoverable error it shows the resolution dialog
	    // once and returns false; an unrecoverable error is just logged.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

	    if (resultCode == ConnectionResult.SUCCESS) {
	        return true;
	    }

	    if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
    		Log.i("HomeActivity", "This device is not supported.");
    		return false;
	    }

		if (!googleServicesDialogShown) {

			googleServicesDialogShown = true;

		    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
		    		resultCode,
                    this,
                    PLAY_SERVICES_RESOLUTION_REQUEST);

		    dialog.setCancelable(false);
		    // Dismissing the resolution dialog, whatever the outcome, clears the static flag and
		    // closes this screen.
		    dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					googleServicesDialogShown = false;
					finish();
				}
			});

		    dialog.show();
		}

	    return false;
	}

	private void registerGcm() {

		// Registration runs on a background thread because the GCM register call blocks. The
		// message it returns goes to onRegistrationResult, which does nothing.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return registerInBackground(params);
			}

			@Override
			protected void onPostExecute(String result) {
				onRegistrationResult(result);
			}

			/**
			 * Registers the application with GCM servers asynchronously.
			 * <p>
			 * Stores the registration ID and the app versionCode in the application's shared
			 * preferences.
			 */
			protected String registerInBackground(Void... params) {

				String msg = "";

				try {

					gcm = GoogleCloudMessaging.getInstance(HomeActivity.this);
					registrationId = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + registrationId;

					// storeRegistrationId also calls sendRegistrationToServer, so a successful
					// registration is reported right away on the same background thread.
					storeRegistrationId(HomeActivity.this, registrationId);
				} catch (Exception e) {
					msg = "Error :" + e.getMessage();
					e.printStackTrace();
					// Retries the registration right away, once
					if (!gcmRetried) {
						gcmRetried = true;
						registerGcm();
					}
				}

				return msg;
			}

			protected void onRegistrationResult(String msg) {
			}

		}.execute(null, null, null);
	}
	

	private GoogleCloudMessaging gcm;
	private String registrationId;
	/**
	 * Per instance, so each new activity may retry registration once more.
	 */
	private boolean gcmRetried;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private void sendRegistrationToServer() {

	    // Sends the device details to the server with LocationDetailTask. The "isDeviceRegistered"
	    // flag that stops later sends is set only by the RideState branch of onResult.
	    if (checkPlayServices()) {

	        gcm = GoogleCloudMessaging.getInstance(this);

			registrationId = DeviceUtil.getRegistrationId(this);

	        Log.i("GCM", registrationId);

			// The Driver fields are reused for device data: phone holds the model, photo the
			// platform, plate the push id, and rating the app version code.
			Driver device = new Driver();
			device.name = DeviceUtil.deviceId;
			device.phone = DeviceUtil.getDeviceModel();
			String pushId = registrationId;
			if (pushId == null) {
				pushId = "";
			}
			Log.e("pushxid", pushId);
			device.photo = "android";
			device.plate = pushId;
			// This second assignment overwrites the deviceId value set above, so the id read
			// through the application context is the one sent.
			device.name = DeviceUtil.getDeviceId(this.getApplicationContext());
			device.rating = DeviceUtil.getVersionCode(this);

			// The task is run with the city and phone number read in initUserData.
			new LocationDetailTask(this, device).execute(city, mobileNo);

	    } else {
	        Log.i("HomeActivity", "No valid Google Play Services APK found.");
	    }
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
	 *
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	public void storeRegistrationId(Context context, String regId) {

		// Saves the registration id with the current version code in the preferences DeviceUtil
		// provides, then reports the device.
		final SharedPreferences prefs = DeviceUtil.getPreferences(context);

		int appVersion = DeviceUtil.getVersionCode(this);
		Log.i("HomeActivity", "Saving regId " + regId + " on app version " + appVersion);

		Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
		Log.i("GCM", regId);

		// Reporting here means every newly stored id reaches the server without waiting for the
		// next checkGcmRegistration.
		sendRegistrationToServer();
	}


	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Each camera stop turns the map centre into a pickup lookup. In drop mode the call does
		// nothing.
		LatLng centerLatLng = cameraPosition.target;
		GeoPoint centerLoc = new GeoPoint(centerLatLng.latitude, centerLatLng.longitude);

		setPickupFromCoordinates(centerLoc);
	}


	public void setPickupFromCoordinates(GeoPoint coords) {

		// Only the pickup panel follows the map centre; the drop is chosen through other paths.
		if (pickupBox.getVisibility() == View.VISIBLE) {
			String lat = String.valueOf(coords.latitude);
			String lng = String.valueOf(coords.longitude);
			String city = Prefs.getString2(HomeActivity.this, "city", "");
			new LatLngLookupTask(this).execute(lat, lng, city);
		}
	}

	private AlertDialog appDialog;


	/**
	 * State for tracking a cab: the trips sent for detail checks, those found with a cab assigned,
	 * and how many replies have come in. The TripList branch resets all three and the TripResponse
	 * branch fills them.
	 */
	List<Account> assignedTrips = new ArrayList<>();
	List<Account> tripsToCheck = new ArrayList<>();
	int responseCount = 0;

	@Override
	public void onResult(Object result) {

		// BaseActivity handles the result first. Each branch below matches one result type, and
		// the listeners are rebound at the end whatever the type.
		super.onResult(result);

		if (result == null) {
			return;

		} else if (result instanceof Booking) {

			Booking booking = (Booking) result;

			GeoPoint address = booking.getAddress();
			String title = booking.getTitle();
			boolean active = booking.isActive();

			try {
				Log.i("HomeActivity", "Address: " + title + " LatLng: " + address + " " + (address == null || address.latitude == 0.0));

				// A missing or zero coordinate means the address came back without a position. The
				// text is shown with zero coordinates and a geocode of the title is started to
				// resolve it.
				if (address == null || address.latitude == 0 || address.longitude == 0) {
					updateLocationFromAddress(title);
					geocodeAddress(title);
					return;

				} else {

					if (pickupBox.getVisibility() == View.VISIBLE) {

						trip.setPhone(title);
						trip.setHomeAddress(address);
						setPickupLocation(title, false);

					} else if (dropBox.getVisibility() == View.VISIBLE) {

						// Picking the same address text for drop as for pickup blanks the drop and
						// disables continue, leaving the earlier drop coordinates unchanged.
						if(trip.getPhone().equals(title)){

							DialogUtil.showToast(this, "Pick and drop area cannot be same.");
							DropFragment.disableContinueButton();
							setDropLocation("", false);
							return;
						}

						trip.setCity(title);
						trip.setWorkAddress(address);
						DropFragment.enableContinueButton();
						setDropLocation(title, false);
					}

					// Only bookings flagged active move the camera.
					if (active) {
						mapController.moveCameraToLatLng(address);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (result instanceof TripHolder) {

			TripHolder tripHolder = (TripHolder) result;

			// On success the booked trip, with a new empty Order attached, opens the ride details
			// screen and this one finishes. This local trip hides the field of the same name.
			if (tripHolder.success) {

				Intent intent;
				Account trip = tripHolder.trip;
				trip.setLastOrder(new Order());

				intent = new Intent(this, RidesDetailActivity.class);
				intent.putExtra("tripObject", trip);
				intent.putExtra("trafficLayout", "fromBooking");
				startActivity(intent);
				finish();
			} else if (tripHolder.message.contains("switch to our new")) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.app_update)
						.setCancelable(false)
						.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("http://app-download.example/android"));
								startActivity(intent);
							}
						})
						.setNegativeButton("NO", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								appDialog.dismiss();
							}
						});
				appDialog = builder.create();
				appDialog.show();

			} else {

				String msg = tripHolder.message;
                DialogUtil.showAlert(this,"Alert",msg);
			}

		} else if (result instanceof BookingEvents.MapEvent) {

			// After the map is dragged in drop mode the chosen drop is cleared and the pin shown
			// again. refresh then blanks whichever panel is visible.
			if (BookingEvents.MapEvent.MAP_SCROLLED.equals(result)) {

				if (dropBox.getVisibility() == View.VISIBLE) {
					homeMapPin.setVisibility(View.VISIBLE);
					trip.setCity("");
					trip.setWorkAddress(null);
				}
				refresh();
			}

		} else if (result instanceof TripList) {

			TripList availableTrips = (TripList) result;

			// Acted on only when the list is marked selected. The three tracking fields are reset
			// before any request goes out.
			if (availableTrips.selected) {

				tripsToCheck.clear();
				assignedTrips.clear();
				responseCount = 0;
				for (Account aTrip : availableTrips.trips ) {

					// Trips whose role equals CANCELLED, ignoring case, are skipped; every other
					// trip gets a details request.
					if (aTrip.getRole().equalsIgnoreCase(BookingEvents.BookingStatus.CANCELLED.toString()) &&
							!aTrip.getRole().equalsIgnoreCase(BookingEvents.BookingStatus.COMPLETED.toString())) {
						continue;

					} else {
						tripsToCheck.add(aTrip);
					}
				}

				// One request per trip, with progress shown for each. Replies come back in any
				// order and are counted in the TripResponse branch.
				for (int i = 0; i < tripsToCheck.size(); i++) {

					onStatusChanged(true);

					Account trip = tripsToCheck.get(i);
					new TripUpdateTask(this,true, trip).execute(city, mobileNo);

				}
			}

		} else if (result instanceof TripResponse) {

			// Counted before the success check, so failed replies also move the count toward
			// tripsToCheck.size(). The final wrap-up runs in whichever branch the last reply falls
			// into.
			responseCount = responseCount + 1;

			TripResponse response = (TripResponse) result;

			if (response.success) {
				Account mTrip = response.trip;
				if (mTrip.getRole().equalsIgnoreCase(BookingEvents.BookingStatus.CAB_ASSIGNED.toString())) {
					assignedTrips.add(mTrip);
				}

				// All trip details have arrived: track the newest trip with a cab assigned
				if (responseCount == tripsToCheck.size()) {

					Account latestTrip = null;

					// Picks the newest assigned trip by created date. Example: trips created at
					// 10:00 and 10:30 with cabs assigned leave the 10:30 trip to be saved and
					// tracked.
					for (Account aTrip : assignedTrips) {

						if (latestTrip == null
								|| aTrip.getCreatedDate().after(latestTrip.getCreatedDate())) {

							latestTrip = aTrip;
						}
					}

					if (latestTrip == null) {
						onStatusChanged(false);
						DialogUtil.showAlert(this,"Alert","No Cabs available for tracking.");
					} else {

						final String mobileNo = Prefs.getString2(HomeActivity.this, "mobileNo", "");

						new TripSaveTask(this, latestTrip).execute(mobileNo);
					}
				}

			} else {

				// If the last reply is a failure, progress ends and that reply's message is shown,
				// whatever the earlier replies were.
				if (responseCount == tripsToCheck.size()) {

					onStatusChanged(false);

					String message = response.message;

					DialogUtil.showAlert(this, "Alert", message);
				}
			}

		} else if (result instanceof TripEnvelope) {

			Intent intent;
			// Ends the progress started for the tracking checks. A successful result opens cab
			// tracking and finishes this screen.
			onStatusChanged(false);
			TripEnvelope trip = (TripEnvelope) result;
			if (!trip.success) {

				String message = trip.message;
				DialogUtil.showAlert(this, "Alert", message);
			} else {

				intent = new Intent(this, TrackCabActivity.class);
				intent.putExtra("trackCabObject", trip.trip);
				startActivity(intent);
				finish();
			}

		} else if (result instanceof Ride) {

            Ride ride = (Ride) result;
			// The duration is divided by 60 and 5 is added before splitting into hours and
			// minutes. Example: 4500 gives 75 + 5 = 80, so "1 hour 20 mins"; 600 gives 15, so "15
			// mins" with no hour part.
			long totalMinutes = ride.getDuration() / 60 + 5;
			long mins = totalMinutes % 60;
			long hrs = totalMinutes / 60;

			String time = hrs == 0 ? "" : hrs + " hour ";
			time += mins + " mins";

			PickUpFragment.setCabTime(time);

		} else if (result instanceof RouteInfo) {

			RouteInfo nearbyCabs = (RouteInfo) result;

			if (nearbyCabs.success && nearbyCabs.cabs != null && nearbyCabs.cabs.size() > 0) {

				// The city preference is compared as stored for two names and in lower case for
				// two others. Matching cities get the alternate button background, and the rest
				// have the now button enabled.
				if(Prefs.getString2(HomeActivity.this, "city", "").equals("CHANDIGARH") || Prefs.getString2(HomeActivity.this, "city", "").toLowerCase().equals("ludhiana") || Prefs.getString2(HomeActivity.this, "city", "").toLowerCase().equals("amritsar") || Prefs.getString2(HomeActivity.this, "city", "").equals("KOLKATA")) {
					PickUpFragment.pickupNowButton.setBackgroundDrawable(PickUpFragment.pickupNowButton.getContext().getResources().getDrawable(R.drawable.pick_now_1));
				} else {
					PickUpFragment.enableNowButton();
				}

				List<Order> list = nearbyCabs.cabs;

				// Taps on cab markers are consumed by onMarkerClick, so they show nothing.
				map.setOnMarkerClickListener(this);

				LatLng pickupCoords = nearbyCabs.location;
				clearMarkers();

				// The search keeps the cab closest to the pickup coordinates. nearestDist set to 0
				// counts as "none yet", so the first cab always becomes the starting candidate.
				LatLng nearestCab = new LatLng(0.0, 0.0);
				double nearestDist = 0.0;


				for (int i = 0; i < list.size(); i++) {

					LatLng latlng = new LatLng(list.get(i).getAddress().latitude, list.get(i).getAddress().longitude);

					marker = map.addMarker(new MarkerOptions()
							.position(latlng)
							.title(list.get(i).getCabNumber())
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_nearby_cab_pin)));

					markers.add(marker);

					double distance = distanceBetween(pickupCoords, latlng);

					if (nearestDist == 0 || distance < nearestDist) {

						nearestDist = distance;
						nearestCab = latlng;
					}
				}

				Ride ride = new Ride();
				ride.setStart(pickupCoords);
				ride.setEnd(nearestCab);

				// A route request still running for an older set of cabs is cancelled, so only the
				// newest pickup is routed.
				if (nearestCabRouteTask != null) {

					nearestCabRouteTask.cancel(true);
				}

				nearestCabRouteTask = new DirectionsTask(this);
				nearestCabRouteTask.execute(ride);


			} else {
                // With no cabs the old markers are removed and immediate booking is disabled until
                // cabs appear again.
                clearMarkers();
                PickUpFragment.disableNowButton();
                String message = "No nearby cabs available";
                PickUpFragment.setCabTime(message);

            }
        } else if (result instanceof RideState){

            RideState rs = (RideState) result;

            // Sets the flag that stops checkGcmRegistration from sending the device details again.
            if(rs.enabled){
                Prefs.saveBoolean(this, "isDeviceRegistered", true);

            }

        } else if(result instanceof SettingsEntry){

            SettingsEntry se = (SettingsEntry) result;

            // A promo result sets the trip token from preferences on success and clears it on
            // failure.
            if(se.success){

				DialogUtil.showToast(this, se.message);

				trip.setToken(Prefs.getString2(this, "", ""));

            }else {

				DialogUtil.showAlert(this, "Alert", se.message);

				trip.setToken("");

            }
        } else if(result instanceof DriverInfo){
            DriverInfo driverInfo = (DriverInfo) result;

			// An unfinished estimate shows bookingId as a toast; a finished one opens the fare
			// screen with the trip and this result, and closes this screen.
			if(!driverInfo.completed) {

				DialogUtil.showToast(this,driverInfo.bookingId);

			} else {

				Intent intent = new Intent(this, FareEstimation.class);
				intent.putExtra("tripObject", trip);
				intent.putExtra("fareObj", driverInfo);
				startActivity(intent);

				finish();
			}

        } else if(result instanceof BalanceResult) {


			BalanceResult walletModel = (BalanceResult) result;

			// Only an "ACTIVE" wallet updates the balance shown in the payment choice.
			if (walletModel.status.equals("ACTIVE")) {

				paymentAmount = walletModel.balance;
			}
		}

		// Rebinding after every result replaces the listeners on the static panel views each time.
		bindBoxListeners();
	}

	/**
	 * Attaches click handlers to the wallet, fare estimate and coupon views of the drop and book
	 * now panels. These views are static fields of the fragments, so they must already exist when
	 * this runs.
	 */
	private void bindBoxListeners() {

		DropFragment.walletView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (paymentAmount == null) {
					paymentAmount = "0";
				}

				final CharSequence[] items = {"Paytm(Rs " + paymentAmount + ")", "Cash"};

				AlertDialog.Builder alertD = new AlertDialog.Builder(
						HomeActivity.this);

				alertD.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The index matches the items array: 0 is the wallet, 1 is cash,
								// and any other value falls back to cash.
								switch (which) {

									case 0:


										String accToken = Prefs.getString2(HomeActivity.this, "paytmAccessToken", "");

										// With no wallet token the activity restarts with the add
										// wallet extra, which handleIntentExtras turns into the
										// wallet panel, and the choice is not recorded.
										if(accToken.equals("")){

											Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

											intent.putExtra(BaseActivity.screenKey, BaseActivity.addWalletScreen);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											finish();

										}else {
											DropFragment.walletView
													.setText("Paytm");
											trip.setId("paytm");

											dialog.cancel();
										}
										break;

									case 1:
										DropFragment.walletView
												.setText("Cash");
										trip.setId("cash");

										dialog.cancel();

										break;

									default:
										DropFragment.walletView
												.setText("Cash");

										trip.setId("cash");

								}
							}

						});

				alertD.create().show();

			}
		});

		BookNowFragment.walletView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (paymentAmount == null) {
					paymentAmount = "0";
				}

				// This dialog offers cash only, so the choice sets the payment mode to "cash".
				final CharSequence[] items = {"Cash"};

				AlertDialog.Builder alertD = new AlertDialog.Builder(HomeActivity.this);

				alertD.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, int which) {

								switch (which) {

									case 1:

										String accToken1 = Prefs.getString2(HomeActivity.this, "paytmAccessToken", "");

                                        if(accToken1.equals("")){

                                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

                                            intent.putExtra(BaseActivity.screenKey, BaseActivity.addWalletScreen);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            finish();
                                            startActivity(intent);

                                            finish();
                                        }

										break;

									case 0:
										BookNowFragment.walletView
												.setText("Cash");

										trip.setId("cash");

										dialog.cancel();

										break;

									default:
										BookNowFragment.walletView
												.setText("Cash");

										trip.setId("cash");

								}
							}

						});

				alertD.create().show();

			}
		});

		BookNowFragment.fareEstimateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The estimate needs either a drop text or drop coordinates; the request fails
				// only when both are missing.
				String dropAddress = DropFragment.getDropLocationText();
				if (dropAddress.isEmpty() && trip.getWorkAddress() == null) {
					DialogUtil.showToast(HomeActivity.this, "Please select the drop location.");
					return;
				}

				String uId = Prefs.getString2(HomeActivity.this.getApplicationContext(), "mobileNo", "");
				String name = Prefs.getString2(HomeActivity.this.getApplicationContext(), "nameOfUser", "");
				String pw = Prefs.getString2(HomeActivity.this.getApplicationContext(), "password", "");
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// The request fields carry: token gets the user name, phone the stored mobile
				// number, deviceId the current local time as "yyyy-MM-dd HH:mm:ss", email the
				// stored password preference, and pickup and dropoff the trip coordinates.
				PostBody body = new PostBody();
				body.setToken(name);
				body.setDropoff(trip.getWorkAddress());
				body.setPhone(uId);
				body.setDeviceId(sdf.format(cal.getTime()));
				body.setEmail(pw);
				body.setPickup(trip.getHomeAddress());
				body.setNote("YOUR_API_KEY");

				String fareRequest = body.toJson(body);

				new ProfileFetchTask(HomeActivity.this).execute(fareRequest);

			}
		});

		// Same request as the book now fare estimate, started from the drop panel.
		DropFragment.fareEstimateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				String dropAddress = DropFragment.getDropLocationText();
				if (dropAddress.isEmpty() && trip.getWorkAddress() == null) {
					DialogUtil.showToast(HomeActivity.this, "Please select the drop location.");
					return;
				}

				String uId = Prefs.getString2(HomeActivity.this.getApplicationContext(), "mobileNo", "");
				String name = Prefs.getString2(HomeActivity.this.getApplicationContext(), "nameOfUser", "");
				String pw = Prefs.getString2(HomeActivity.this.getApplicationContext(), "password", "");
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				PostBody body = new PostBody();
				body.setToken(name);
				body.setDropoff(trip.getWorkAddress());
				body.setPhone(uId);
				body.setDeviceId(sdf.format(cal.getTime()));
				body.setEmail(pw);
				body.setPickup(trip.getHomeAddress());
				body.setNote("YOUR_API_KEY");

				String fareRequest = body.toJson(body);

				new ProfileFetchTask(HomeActivity.this).execute(fareRequest);

			}
		});


		DropFragment.couponView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				LayoutInflater li = LayoutInflater.from(HomeActivity.this);
				final View view = li.inflate(R.layout.promo_code_alert, null);
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);

				// set promo_code_alert.xml to alertdialog builder
				alertDialogBuilder.setView(view);

				final EditText userInput = (EditText) view.findViewById(R.id.edittext);

				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// A non-empty code is saved to preferences and sent
										// through applyPromoCode. The outcome arrives as a
										// SettingsEntry, which sets or clears the trip token.
										if (!userInput.getText().toString().equals("")) {
											Prefs.saveString(HomeActivity.this, "", userInput.getText().toString());
											applyPromoCode(userInput.getText().toString());
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		
		BookNowFragment.couponView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater li = LayoutInflater.from(HomeActivity.this);
				final View view = li.inflate(R.layout.promo_code_alert, null);
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);

				// set promo_code_alert.xml to alertdialog builder
				alertDialogBuilder.setView(view);

				final EditText userInput = (EditText) view.findViewById(R.id.edittext);

				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										// Here the code goes straight into the trip token, blank
										// or not, with no server check; only a non-empty code
										// shows the confirmation toast.
										trip.setToken(userInput.getText().toString());
										if (!userInput.getText().toString().equals("")) {
											DialogUtil.showToast(HomeActivity.this, "Applied Successfully");
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
	}

	@Override
	public void setDate(Date date) {

		// Stores the chosen date as the trip's scheduled time, then requests ride details with the
		// booking request prepared by onBookNowTap or onDropContinueTap.
		trip.setCreatedDate(date);
		new RideDetailsTask(this, trip, bookingRequest).execute("");
	}
	
	
	public boolean onGiftItemSelected(MenuItem item) {

		boolean status	= false;	
		
		// Only the gift item is handled; it restarts the screen. Any other item returns false.
		switch (item.getItemId()) {
			
			case R.id.gift:
			
                restartActivity();
				status = true;
				break;
			
		}
		
		return status;
	}
	
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the tap, so the map neither opens an info window nor moves the
		// camera.
		return true;
	}


	// Applies the entered promo code
	public void applyPromoCode(String couponCode) {
		// The code is sent to the server as the only task argument.
		new CabTypeFetchTask(this).execute(couponCode);


	}

	DirectionsTask nearestCabRouteTask;


	@Override
	public void onStatusChanged(boolean inProgress) {

		// Maps the progress signal onto the BaseActivity progress indicator.
		if (inProgress) {
			showProgress(true);
		} else {
			hideProgress();
		}
	}


	public void clearMarkers(){

		if (markers != null) {
			// Removing through the iterator empties the shared list while walking it, and each
			// marker is also taken off the map.
			Iterator<Marker> iterator = markers.iterator();
			while(iterator.hasNext()) {
				Marker marker = iterator.next();
				marker.remove();
				iterator.remove();
			}
		}

	}



	@Override
	public void refresh() {

		// In pickup mode the address is blanked, immediate booking disabled and "Please Wait..."
		// shown until a new lookup finishes. In drop mode the drop is blanked and continue
		// disabled.
		if (pickupBox.getVisibility() == View.VISIBLE) {
			setPickupLocation("", false);

			PickUpFragment.disableNowButton();
			PickUpFragment.clearCabTime();
			String message = "Please Wait...";
			PickUpFragment.setCabTime(message);

		} else if (dropBox.getVisibility() == View.VISIBLE) {

			DropFragment.disableContinueButton();
			setDropLocation("", false);
		}
	}



	private AppSettings bookingRequest;

	public void clearScheduledTime() {
		// A null date marks the trip as an immediate ride again, as onPickUpNowTap does.
		trip.setCreatedDate(null);
	}

	@Override
	public void onClick(View view) {
	}

	public void checkGcmRegistration() {

		// With no stored registration id a new registration starts, which reports the device when
		// it completes. With an id, the device is reported only if the server has not yet
		// confirmed it.
		if (checkPlayServices()) {

			gcm = GoogleCloudMessaging.getInstance(this);
			registrationId = DeviceUtil.getRegistrationId(this);

			if (registrationId == null || registrationId.equals("")) {
				registerGcm();

			} else {

				boolean isRegistered = Prefs.getBoolean2(this, "isDeviceRegistered", false);

				if (!isRegistered) {
					sendRegistrationToServer();
				}
			}

		} else {
			Log.i("GCM", "No valid Google Play Services APK found.");
		}
	}



	

	@Override
	public void onBackPressed() {
		
		// A second press within 3000 ms exits. Example: a press at 10000 then one at 12500 gives
		// 10000 + 3000 > 12500, so the app exits; a press at 13500 instead shows the toast again
		// and restarts the window.
		if (lastBackPressTime + 3 * 1000 > System.currentTimeMillis()) {

            Intent i = getIntent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


			finish();
			System.exit(0);
			
			super.onBackPressed();
			return;
		}
		
		DialogUtil.showToast(this, "Tap back button once again to exit");
		
		lastBackPressTime = System.currentTimeMillis();
	}

    public void onBookNowTap(View view) {

        // The booking request is a shared instance filled from the stored name, phone and city
        // before each booking.
        bookingRequest = AppSettings.getInstance();

        String name = Prefs.getString2(this, "nameOfUser", "");
        String mobile = Prefs.getString2(HomeActivity.this, "mobileNo", "");
        String cityName = Prefs.getString2(HomeActivity.this, "city", "");

		bookingRequest.setName(name);
		bookingRequest.setMobile(mobile);
		bookingRequest.setCity(cityName);

		// An immediate ride is requested at once. A later ride opens the time picker, whose date
		// reaches setDate, which sends the same request.
		if (pickupNow) {

			new RideDetailsTask(this, trip, bookingRequest).execute("");

		} else{

			FragmentManager fm = this.getSupportFragmentManager();
			TimePickerFragment newFragment = new TimePickerFragment(this);
			newFragment.show(fm, "");

		}

	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Must run after the saved state is restored, so the drawer icon matches whether the
		// drawer is open.
		drawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes configuration changes to the toggle so its icon follows rotation.
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		return super.onCreateOptionsMenu(menu);
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		return onGiftItemSelected(item);
	}
	
	
	@Override
	public void setTitle(CharSequence title) {
		// Remembered so the closed drawer shows this title again instead of the app title.
		currentTitle = title;
		getActionBar().setTitle(currentTitle);
	}
	

	public double distanceBetween(LatLng latLng1, LatLng latLng2) {

		Location loc1 = new Location("A");
		loc1.setLatitude(latLng1.latitude);
		loc1.setLongitude(latLng1.longitude);
		Location loc2 = new Location("B");
		loc2.setLatitude(latLng2.latitude);
		loc2.setLongitude(latLng2.longitude);

		// distanceTo gives metres as a float, widened here to double. Only comparisons between
		// cabs use it.
		return loc1.distanceTo(loc2);
	}

    private boolean isGpsEnabled() {
    	try{
    		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    		boolean netEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    		
    		boolean status = false;
    		
    		// Either provider being off counts as disabled. The prompt opens location settings,
    		// and false is returned without waiting for the user.
    		if (!gpsEnabled || !netEnabled) {
    			
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
    		           .setCancelable(false)
    		           .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
    					
    					@Override
    					public void onClick(DialogInterface dialog, int id) {
    				        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    				        
    				    }
    				})
    				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    					
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    
    					}
    					
    				});
    		    
    		    builder.create().show();
    		} else {
    			
    			status = true;
    		}

			return status;
    	} catch(Exception e) {
    		return false;
    	}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	public void onPickUpNowTap(View view) {

        Log.e("User City", userCity);

        // A pickup strictly inside this rectangle, with all four bounds exclusive, gets the update
        // prompt and stops the booking flow.
        final double lat_min = 30.8385729;
		final double lat_max = 30.9621175;
		final double lon_min = 75.7595458;
		final double lon_max = 75.9538007;


		// Pickups inside this area get the prompt to install the new app
		if(trip.getHomeAddress() != null
				&& lat_min < trip.getHomeAddress().latitude && trip.getHomeAddress().latitude < lat_max
				&& trip.getHomeAddress().longitude > lon_min && trip.getHomeAddress().longitude < lon_max) {

			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			builder.setMessage(R.string.app_update)
					.setCancelable(false)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.newtaxi.customer"));
							startActivity(intent);
						}
					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							appDialog.dismiss();
						}
					});
			appDialog = builder.create();
			appDialog.show();
			return;
		}

        // Marks the ride as immediate and clears any earlier schedule before the checks below.
        pickupNow = true;
        trip.setCreatedDate(null);

        // An empty pickup text means nothing is chosen; zero coordinates mean the text is still
        // waiting for its position.
        if (PickUpFragment.getPickLocationText().isEmpty()) {
			DialogUtil.showToast(this, "Please select the pickup location.");
		} else {

			GeoPoint address = trip.getHomeAddress();

			if (address == null || address.latitude == 0 || address.longitude == 0) {

				DialogUtil.showToast(this, "Please Wait...");

			} else {
				showDropBox(view);
			}
		}
	}
	
	
	public void onPickUpLaterTap(View view) {

		// Same rectangle and prompt as onPickUpNowTap.
		final double lat_min = 30.8385729;
		final double lat_max = 30.9621175;
		final double lon_min = 75.7595458;
		final double lon_max = 75.9538007;

		// Pickups inside this area get the prompt to install the new app
		if(trip.getHomeAddress() != null
				&& lat_min < trip.getHomeAddress().latitude && trip.getHomeAddress().latitude < lat_max
				&& trip.getHomeAddress().longitude > lon_min && trip.getHomeAddress().longitude < lon_max) {

			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			builder.setMessage("Hi!! It's Time to switch to our New App. Click Yes to download")
					.setCancelable(false)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.newtaxi.customer"));
							startActivity(intent);
						}
					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							appDialog.dismiss();
						}
					});
			appDialog = builder.create();
			appDialog.show();
			return;
		}
		// Unlike the immediate path, any earlier schedule date on the trip is kept.
		pickupNow = false;
		if (PickUpFragment.getPickLocationText().isEmpty()) {
			DialogUtil.showToast(this, "Please select the pickup location.");
		} else {
			GeoPoint address = trip.getHomeAddress();

			if (address == null || address.latitude == 0 || address.longitude == 0) {
				DialogUtil.showToast(this, "Please Wait...");
			} else {

				showDropBox(view);
			}
		}

	}

    public void onDropContinueTap(View view) {
		
		// Checks in order: drop text present, drop coordinates resolved, drop text different from
		// pickup text. Only then does the booking request go out.
		String dropAddress = DropFragment.getDropLocationText();
		if (dropAddress.isEmpty()) {
			DialogUtil.showToast(this, "Please select the drop location.");
			
		} else {
			
			GeoPoint address = trip.getWorkAddress();
			
			if (address == null || address.latitude == 0 || address.longitude == 0) {
				DialogUtil.showToast(this, "Please Wait...");
				
			} else {

				if(trip.getCity().equals(trip.getPhone())) {

					DialogUtil.showToast(this, "Pick and drop area cannot be same.");

				} else {
					
					bookingRequest = AppSettings.getInstance();

					String name = Prefs.getString2(HomeActivity.this, "nameOfUser", "");
					String mobile = Prefs.getString2(HomeActivity.this, "mobileNo", "");
					String cityName = Prefs.getString2(HomeActivity.this, "city", "");
					String paymentMode = Prefs.getString2(HomeActivity.this, "paymentMode", "");

					// With no payment choice made in the dialogs, the stored payment mode
					// preference is used.
					if (trip.getId().equals("")) {
						trip.setId(paymentMode);
					}
					bookingRequest.setName(name);
					bookingRequest.setMobile(mobile);
					bookingRequest.setCity(cityName);

					// Same split as onBookNowTap: an immediate ride books now, a later ride goes
					// through the time picker and setDate.
					if (pickupNow) {

						new RideDetailsTask(this, trip, bookingRequest).execute("");
						
					} else{
						
						FragmentManager fm = this.getSupportFragmentManager();
						TimePickerFragment newFragment = new TimePickerFragment(this);
						newFragment.show(fm,"");
						
					}
				}
			}
		}
	}

	public void showPickupBox(View view) {

		// Returning to pickup resets the mode to later, clears the route and markers drawn by the
		// controller, and drops any promo token.
		pickupNow = false;
		pickupBox.setVisibility(View.VISIBLE);
		dropBox.setVisibility(View.GONE);
		bookNowBox.setVisibility(View.GONE);

		homeMapPin.setBackgroundResource(R.drawable.ic_pickup_pin);
		homeMapPin.setVisibility(View.VISIBLE);
		mapController.clearMap();
		trip.setToken("");
	}
	
	public void showDropBox(View view) {
		
		// Shows the drop panel with the drop pin over a cleared map.
		dropBox.setVisibility(View.VISIBLE);
		pickupBox.setVisibility(View.GONE);
		bookNowBox.setVisibility(View.GONE);
		
		homeMapPin.setBackgroundResource(R.drawable.ic_drop_pin);
		homeMapPin.setVisibility(View.VISIBLE);
		mapController.clearMap();
		// Reapplying the current drop text redraws the route when the drop coordinates are already
		// known, for example after going back and forward between panels.
		setDropLocation(DropFragment.getDropLocationText(), false);
	}
	
	public void showBookNowBox(View view) {
		
		// The pin is hidden because both ends are fixed. The camera centres on the pickup and the
		// route is drawn, so both coordinates must be set.
		bookNowBox.setVisibility(View.VISIBLE);
		pickupBox.setVisibility(View.GONE);
		dropBox.setVisibility(View.GONE);
		
		homeMapPin.setVisibility(View.GONE);
		updateMapCamera(true);
	}
	/**
	 * Set by handleIntentExtras and cleared by onCreate once the payment options hint has been
	 * shown.
	 */
	public boolean showPaymentHint = false;
}
