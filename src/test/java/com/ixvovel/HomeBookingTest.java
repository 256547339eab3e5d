/*
 * Drives HomeActivity under Robolectric through its booking flows. Each test signs in its own
 * mobile number, sets the device position, launches the screen and waits until the map has filled
 * in the pickup and cab time. It then taps views and checks toasts, dialogs, started Intents and
 * the parameters last() reports for booking service methods. Places are chosen in two ways: choose
 * answers the suggestions request directly, while search runs SuggestionsActivity and forwards its
 * real result. The distinct numbers let assertions filter StandIns.received by mobile.
 */
package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.quasavio.database.TagDatabase;
import com.quasavio.io.DeviceUtil;
import com.quasavio.fragments.ProfileFragment;
import com.quasavio.fragments.RidesFragment;
import com.quasavio.fragments.SupportFragment;
import com.quasavio.fragments.WalletFragment;
import com.quasavio.model.Account;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Place;
import com.quasavio.prefs.Prefs;
import com.quasavio.tag.Tag;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking on the home screen, started as a registered user. */
public class HomeBookingTest extends AppTest {
	/**
	 * Full address texts that tests compare exactly with view texts and with sent parameters.
	 */
	static final String CP = "Connaught Place, New Delhi, Delhi 110001, India";
	static final String KAROL_BAGH = "Karol Bagh, New Delhi, Delhi 110005, India";
	static final String INDIA_GATE = "India Gate, Rajpath, New Delhi, Delhi 110001, India";
	static final String AIRPORT = "Indira Gandhi International Airport, New Delhi, Delhi 110037";

	@Before
	public void fleetAtStart() {
		// Runs after AppTest's set-up, since JUnit calls superclass @Before methods first, so
		// StandIns has already been started.
		standins.StandIns.reset();
	}

	private void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The position is stamped with the current time and stored as the GPS provider's last
		// known location, which the screen picks up at launch or when the GPS button is tapped.
		fix.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Home opened by a signed-in user at this device fix, once the map has set the pickup and the cab time. */
	private HomeActivity home(String mobile, double lat, double lng) throws Exception {
		// The preferences and the position must be in place before launch, because the screen
		// reads them while starting.
		signIn(mobile);
		fix(lat, lng);
		HomeActivity home = launch(HomeActivity.class);
		waitForPickup(home);
		return home;
	}

	private static void waitForPickup(HomeActivity home) throws InterruptedException {
		// matches() needs the whole text to fit, so "6 mins" and "No nearby cabs available" pass
		// but an empty text does not.
		waitUntil(() -> !text(home, R.id.pick_location_ET).isEmpty() && text(home, R.id.cab_time).matches(".*(mins|available)"));
	}

	static GoogleMap map(HomeActivity home) {
		// The tests read markers and camera as fields of the map returned here.
		return ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Taps a place text and hands back what the suggestions screen answers when this place is chosen. */
	private static void choose(HomeActivity home, int textId, String address) {
		home.findViewById(textId).performClick();
		// The tap starts the suggestions screen for a result; its Intent is kept so the answer can
		// be delivered against that request.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		// Cleared so the suggestions Intent is not later returned by nextStarted as the next
		// screen.
		shadowOf(home).clearNextStartedActivities();
		Place place = new Place();
		place.address = address;
		// RESULT_FIRST_USER with a Place under areaName is the same answer search expects from
		// SuggestionsActivity. Only the address is set, so the screen must resolve it itself; the
		// tests use Nowhere Land for an address that does not resolve.
		shadowOf(home).receiveResult(request, Activity.RESULT_FIRST_USER, new Intent().putExtra("areaName", place));
	}

	interface Choice {
		/**
		 * Unlike Runnable, this may throw, so a choice can call waitUntil.
		 */
		void in(SuggestionsActivity search) throws Exception;
	}

	/** Taps a place text, makes the choice on the suggestions screen it opens and hands that screen's answer back. */
	private static void search(HomeActivity home, int textId, Choice choice) throws Exception {
		tap(home, textId);
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		// The real SuggestionsActivity runs with the very Intent the home screen sent.
		SuggestionsActivity search = launch(SuggestionsActivity.class, request);
		choice.in(search);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(search).getResultCode());
		// The suggestions screen's own result Intent is handed back, so the test covers what that
		// screen really returns.
		shadowOf(home).receiveResult(request, Activity.RESULT_FIRST_USER, shadowOf(search).getResultIntent());
	}

	/** Chooses a place the home screen can geocode and waits until the map's camera moves there. */
	private static void chooseFound(HomeActivity home, int textId, String address) throws InterruptedException {
		// The camera is compared by reference, so any new CameraPosition counts as a move, even
		// one to the same point.
		CameraPosition before = map(home).camera;
		choose(home, textId, address);
		waitUntil(() -> map(home).camera != before);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toastAfter(String toast, Runnable action) throws InterruptedException {
		// Reset first, so a toast with the same text from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		action.run();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mapCameraSetsPickupNearbyCabsAndEta() throws Exception {
		HomeActivity home = home("9811150001", 28.6315, 77.2167);
		GoogleMap map = map(home);
		assertEquals(CP, text(home, R.id.pick_location_ET));
		// Four cab markers appear near the first position; at the second position there are none,
		// and the ETA text switches to the no-cabs message.
		assertEquals(4, map.markers.size());
		assertEquals("6 mins", text(home, R.id.cab_time));
		assertEquals(R.drawable.pick_now, background(home, R.id.pickup_now_BT));

		fix(28.5562, 77.1000);
		// The GPS button re-centres on the position just stored, so the pickup becomes the airport
		// address.
		home.findViewById(R.id.gpsIV).performClick();
		waitUntil(() -> text(home, R.id.pick_location_ET).equals(AIRPORT) && text(home, R.id.cab_time).contains("available"));
		assertEquals("No nearby cabs available", text(home, R.id.cab_time));
		assertEquals(0, map.markers.size());
	}

	private static int background(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the background was loaded from; at the
		// plain Connaught Place start, that is R.drawable.pick_now.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void pickNowButtonInTheNamedCitiesShowsItsOtherLook() throws Exception {
		// The city preference saved before each launch decides which look the button gets.
		Prefs.saveString(app, "city", "KOLKATA");
		assertEquals(R.drawable.pick_now_1, background(home("9811150009", 22.5646, 88.351), R.id.pickup_now_BT));
		Prefs.saveString(app, "city", "AMRITSAR");
		assertEquals(R.drawable.pick_now_1, background(home("9811150010", 31.62, 74.8765), R.id.pickup_now_BT));
		// from the screen's creation on, before the map's first lookup
		assertEquals(R.drawable.pick_now_1, background(Robolectric.buildActivity(HomeActivity.class).create().get(), R.id.pickup_now_BT));
	}

	@Test
	public void searchSetsPickupAndDropFromPredictionMyLocationAndTag() throws Exception {
		// The saved tag has Office as its address and the India Gate text as its name; the
		// suggestions screen shows the address, and choosing the tag yields the name.
		TagDatabase tags = new TagDatabase(app);
		tags.open();
		Tag office = new Tag();
		office.setAddress("Office");
		office.setName(INDIA_GATE);
		tags.save(office);
		HomeActivity home = home("9811150002", 28.6315, 77.2167);
		search(home, R.id.pick_location_ET, search -> {
			EditText field = search.findViewById(R.id.suggestion_editText);
			ListView list = search.findViewById(R.id.listItems_dialog);
			// Five letters bring two predictions. Cutting the text to two letters removes the
			// adapter entirely rather than emptying it, and typing the word again brings the list
			// back.
			field.setText("karol");
			waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
			field.setText("ka");
			assertNull(list.getAdapter());
			field.setText("karol");
			waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
			// Row 1 is the Karol Bagh prediction; the wait below also checks camera latitude
			// 28.6519, the point that address resolves to.
			list.performItemClick(null, 1, 1);
		});
		waitUntil(() -> text(home, R.id.pick_location_ET).equals(KAROL_BAGH) && map(home).camera.target.latitude == 28.6519);

		// Pickup now moves the screen on to the drop field.
		tap(home, R.id.pickup_now_BT);
		// Row 0 with nothing typed chooses the user's current location. That resolves to Connaught
		// Place from the stored position, even though the pickup is now Karol Bagh.
		search(home, R.id.drop_location_ET, search -> ((ListView) search.findViewById(R.id.listItems_dialog)).performItemClick(null, 0, 0));
		waitUntil(() -> text(home, R.id.drop_location_ET).equals(CP));
		search(home, R.id.drop_location_ET, search -> {
			// The tag list's first child shows the tag's address, Office; tapping it sets the drop
			// to the tag's name.
			TextView tag = (TextView) ((ViewGroup) search.findViewById(R.id.tag_fragment)).getChildAt(0);
			assertEquals("Office", tag.getText().toString());
			tag.performClick();
		});
		waitUntil(() -> text(home, R.id.drop_location_ET).equals(INDIA_GATE) && map(home).camera.target.latitude == 28.6129);
	}

	@Test
	public void bookNowRefusesIncompletePlacesThenReservesAndOpensTheRide() throws Exception {
		// Launched by hand instead of through home(), so pickup now can be tapped before the
		// pickup is set.
		signIn("9811150003");
		Prefs.saveString(app, "paymentMode", "cash");
		fix(28.6315, 77.2167);
		HomeActivity home = launch(HomeActivity.class);
		// This tap comes before the map has filled in the pickup.
		toastAfter("Please select the pickup location.", () -> tap(home, R.id.pickup_now_BT));
		waitForPickup(home);
		// An address that does not resolve leaves the pickup pending, so pickup now answers with
		// the wait message.
		choose(home, R.id.pick_location_ET, "Nowhere Land");
		toastAfter("Please Wait...", () -> tap(home, R.id.pickup_now_BT));
		chooseFound(home, R.id.pick_location_ET, CP);
		// Once the pickup has resolved, the tap opens the drop panel.
		tap(home, R.id.pickup_now_BT);
		assertTrue(home.findViewById(R.id.drop).isShown());

		toastAfter("Please select the drop location.", () -> tap(home, R.id.continue_drop_BT));
		// A drop equal to the pickup is refused and the drop field is emptied.
		toastAfter("Pick and drop area cannot be same.", () -> choose(home, R.id.drop_location_ET, CP));
		assertEquals("", text(home, R.id.drop_location_ET));
		choose(home, R.id.drop_location_ET, "Nowhere Land");
		toastAfter("Please Wait...", () -> tap(home, R.id.continue_drop_BT));
		chooseFound(home, R.id.drop_location_ET, INDIA_GATE);
		tap(home, R.id.continue_drop_BT);

		// With both places resolved, continue books the ride and opens the ride detail screen.
		Intent ride = nextStarted(home);
		assertEquals(RidesDetailActivity.class.getName(), ride.getComponent().getClassName());
		Map<String, String> sent = last("CreateReservationWithPaymentMode");
		assertEquals("9811150003", sent.get("mobile"));
		assertEquals(CP, sent.get("pickupArea"));
		// The drop point is sent as latitude,longitude with no space, for example 28.6129,77.2295
		// for India Gate.
		assertEquals("28.6129,77.2295", sent.get("dropLatLng"));
		// Cash comes from the paymentMode preference saved before launch.
		assertEquals("cash", sent.get("paymentMode"));
		// The Account extra's getEmail() holds only digits.
		assertTrue(((Account) ride.getSerializableExtra("tripObject")).getEmail().matches("\\d+"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void pickupInTheNamedAreaPromptsForTheNewApp() throws Exception {
		// At this position a dialog appears once the pickup is set; its negative button dismisses
		// it before the booking tap.
		HomeActivity home = home("9811150004", 30.9120, 75.8530);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		tap(home, R.id.pickup_now_BT);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Pickup now in this area asks the user to install another app instead of booking.
		assertEquals(home.getString(R.string.app_update), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts an Intent whose data is the store page for that other app's
		// package.
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.newtaxi.customer"), nextStarted(home).getData());
	}

	@Test
	public void pickupLaterCarriesTheChosenTimeAndPaymentAndCancelClearsIt() throws Exception {
		// The PAYTM preference is overridden below by choosing item 1, Cash, so the reservation
		// carries cash.
		Prefs.saveString(app, "paymentMode", "PAYTM");
		HomeActivity home = home("9811150005", 28.6315, 77.2167);
		// "pickup now" tapped while the pickup is still being looked up, then "pickup later"
		choose(home, R.id.pick_location_ET, "Nowhere Land");
		toastAfter("Please Wait...", () -> tap(home, R.id.pickup_now_BT));
		chooseFound(home, R.id.pick_location_ET, CP);
		tap(home, R.id.pickup_later_BT);
		choosePayment(home, 1);
		chooseFound(home, R.id.drop_location_ET, INDIA_GATE);
		tap(home, R.id.continue_drop_BT);
		idle(10);
		// The date and time picker is a DialogFragment added under the empty tag; idle(10) lets
		// its transaction run before the lookup.
		Dialog picker = ((DialogFragment) home.getFragmentManager().findFragmentByTag("")).getDialog();
		picker.findViewById(R.id.timePicker_cancelSetTime_btn).performClick();
		idle(10);
		// Cancel closes the picker without booking, as the count at the end confirms.
		assertFalse(picker.isShowing());

		tap(home, R.id.continue_drop_BT);
		idle(10);
		picker = ((DialogFragment) home.getFragmentManager().findFragmentByTag("")).getDialog();
		Calendar tomorrow = Calendar.getInstance();
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the fields pass
		// through unchanged.
		tomorrow.add(Calendar.DATE, 1);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(10);
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
		picker.findViewById(R.id.timePicker_setSetTime_btn).performClick();
		assertEquals(RidesDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		Map<String, String> sent = last("CreateReservationWithPaymentMode");
		assertEquals("9811150005", sent.get("mobile"));
		// The pickup time is sent as the picked date in yyyy-MM-dd form, followed by 10:30:00 from
		// the time picker.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 10:30:00", sent.get("pickupDateTime"));
		assertEquals("cash", sent.get("paymentMode"));
		// Exactly one reservation exists for this mobile: neither the wait tap nor the cancelled
		// picker sent one.
		assertEquals(1, standins.StandIns.received("CreateReservationWithPaymentMode").stream().filter(q -> q.get("mobile").equals("9811150005")).count());
	}

	@Test
	public void pickupLaterRefusesATooEarlyTimeAndOutlivesARotation() throws Exception {
		signIn("9811150011");
		fix(28.6315, 77.2167);
		// The controller is kept so the screen can be recreated later, as happens on a rotation.
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = screen.get();
		waitForPickup(home);
		tap(home, R.id.pickup_later_BT);
		chooseFound(home, R.id.drop_location_ET, INDIA_GATE);
		tap(home, R.id.continue_drop_BT);
		idle(10);
		Dialog picker = ((DialogFragment) home.getFragmentManager().findFragmentByTag("")).getDialog();
		Calendar soon = Calendar.getInstance();
		// Ten minutes ahead is less than the 24-minute minimum that the refusal toast names.
		soon.add(Calendar.MINUTE, 10);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(soon.get(Calendar.YEAR), soon.get(Calendar.MONTH), soon.get(Calendar.DATE));
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(soon.get(Calendar.HOUR_OF_DAY));
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(soon.get(Calendar.MINUTE));
		toastAfter("Please choose a time at least 24 minutes from now", () -> picker.findViewById(R.id.timePicker_setSetTime_btn).performClick());
		// The picker stays open, and nothing is booked for this mobile.
		assertTrue(picker.isShowing());
		assertTrue(standins.StandIns.received("CreateReservationWithPaymentMode").stream().noneMatch(q -> q.get("mobile").equals("9811150011")));

		// recreate() destroys and rebuilds the activity. The fragment manager restores the picker
		// under the same tag, and its cancel button still closes it.
		home = screen.recreate().get();
		waitForPickup(home);
		Dialog restored = ((DialogFragment) home.getFragmentManager().findFragmentByTag("")).getDialog();
		restored.findViewById(R.id.timePicker_cancelSetTime_btn).performClick();
		idle(10);
		assertFalse(restored.isShowing());
	}

	@Test
	public void fareEstimateFromBookNowAndDropBoxesAndBookNowCash() throws Exception {
		signIn("9811150006");
		Prefs.saveBoolean(app, "isDeviceRegistered", true);
		DeviceUtil.getPreferences(app).edit().putString("registration_id", "com.ixvovel:kept").commit();
		Account trip = new Account();
		// The trip is filled through Account's setters. setPhone holds the pickup address,
		// setHomeAddress its point, setCity the drop address and setWorkAddress its point, as the
		// fare screen's texts below confirm.
		trip.setPhone(KAROL_BAGH);
		trip.setHomeAddress(new GeoPoint(28.6519, 77.1909));
		trip.setCity(AIRPORT);
		trip.setWorkAddress(new GeoPoint(28.5562, 77.1000));
		// Opened with tripObject and booking_for_what set to rebook, the screen starts on the
		// book-now panel with both places already set.
		HomeActivity rebook = launch(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("tripObject", trip).putExtra("booking_for_what", "rebook"));
		assertTrue(rebook.findViewById(R.id.booknow).isShown());
		View estimate = rebook.findViewById(R.id.book_fare_estimate_TV);
		tap(rebook, R.id.book_ic_wallet_TV);
		AlertDialog payment = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing payment item 0 here closes the dialog and leaves the screen open.
		shadowOf(payment).clickOnItem(0);
		assertFalse(payment.isShowing() || rebook.isFinishing());
		estimate.performClick();
		FareEstimation fares = launch(FareEstimation.class, nextStarted(rebook));
		// The fare range is split over two views: the lower bound followed by a dash, and the
		// upper bound alone.
		assertEquals("₹215 - ", text(fares, R.id.totalFareDispaly_TV));
		assertEquals("₹263", text(fares, R.id.maxFareDisplay_TV));
		assertEquals(KAROL_BAGH, text(fares, R.id.fare_pickupAddress_TV));
		assertEquals(AIRPORT, text(fares, R.id.fare_location_ET));

		// The same mobile, in a fresh launch without extras.
		HomeActivity home = home("9811150006", 28.6315, 77.2167);
		tap(home, R.id.pickup_now_BT);
		toastAfter("Please select the drop location.", () -> tap(home, R.id.fare_estimate_TV));
		chooseFound(home, R.id.drop_location_ET, INDIA_GATE);
		tap(home, R.id.fare_estimate_TV);
		fares = launch(FareEstimation.class, nextStarted(home));
		assertEquals("₹55 - ", text(fares, R.id.totalFareDispaly_TV));
		assertEquals(INDIA_GATE, text(fares, R.id.fare_location_ET));
		// The estimate request carries the drop point under dropoff inside its jsonParameters
		// JSON.
		assertTrue(last("EstimateForFare").get("jsonParameters").contains("\"dropoff\":{\"latitude\":28.6129,\"longitude\":77.2295}"));
	}

	private static void enterPromo(HomeActivity home, String code) {
		// The coupon text opens an alert with an edit field, and its positive button submits the
		// code.
		tap(home, R.id.ic_coupon_TV);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void choosePayment(HomeActivity home, int item) {
		// Item 0 is the wallet and item 1 is cash, as the labels checked in the promo test show.
		tap(home, R.id.ic_wallet_TV);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void promoCodeIsValidatedAndWalletTextChoosesPayment() throws Exception {
		HomeActivity home = home("9811150007", 28.6315, 77.2167);
		tap(home, R.id.pickup_now_BT);
		enterPromo(home, "BOGUS");
		// An unknown code is answered with an alert, not a toast.
		waitUntil(() -> "Invalid promo code".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		toastAfter("Promo code applied: 20% off up to Rs 75 on this ride", () -> enterPromo(home, "RIDE20"));
		// The code is sent under the parameter name Promocode.
		assertEquals("RIDE20", last("ValidatePromoCode").get("Promocode"));

		// With a stored access token, item 0 only changes the label. With an empty token, it
		// starts HomeActivity on the add-wallet screen and finishes this one.
		Prefs.saveString(app, "paytmAccessToken", "token-1");
		choosePayment(home, 0);
		assertEquals("Paytm", text(home, R.id.ic_wallet_TV));
		choosePayment(home, 1);
		assertEquals("Cash", text(home, R.id.ic_wallet_TV));
		Prefs.saveString(app, "paytmAccessToken", "");
		choosePayment(home, 0);
		Intent wallet = nextStarted(home);
		assertEquals(HomeActivity.class.getName(), wallet.getComponent().getClassName());
		assertEquals(BaseActivity.addWalletScreen, wallet.getStringExtra(BaseActivity.screenKey));
		assertTrue(home.isFinishing());
	}

	@Test
	public void drawerTogglesAndEachRowOpensItsScreen() throws Exception {
		Prefs.saveString(app, "city", "DELHI");
		HomeActivity home = home("9811150008", 28.6315, 77.2167);
		ListView drawer = home.findViewById(R.id.left_drawer);
		// The drawer starts closed, and the home menu item toggles it.
		assertFalse(drawer.isShown());
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertTrue(drawer.isShown());
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertFalse(drawer.isShown());

		// Indexed by row: rows 0, 2, 4 and 5 put these fragments into content_frame, while the
		// null rows act differently, as checked below.
		Class<?>[] screens = {ProfileFragment.class, null, RidesFragment.class, null, WalletFragment.class, SupportFragment.class};
		for (int row : new int[] {0, 2, 4, 5}) {
			// The drawer is reopened before each row, because choosing a row closes it.
			shadowOf(home).clickMenuItem(android.R.id.home);
			drawer.performItemClick(null, row, row);
			idle(10);
			assertEquals(screens[row], home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
			assertFalse(drawer.isShown());
			// Row 2 also sets the action bar title.
			if (row == 2) assertEquals("My Rides", home.getActionBar().getTitle());
		}
		drawer.performItemClick(null, 3, 3);
		// Row 3 asks the booking service for this user's last bookings, by mobile.
		waitUntil(() -> standins.StandIns.received("GetLastNBookingsOfNewAPI").stream().anyMatch(q -> "9811150008".equals(q.get("mobile"))));
		drawer.performItemClick(null, 1, 1);
		// Row 1 starts HomeActivity again.
		assertEquals(HomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		drawer.performItemClick(null, 6, 6);
		Intent tariff = nextStarted(home);
		assertEquals(WebViewActivity.class.getName(), tariff.getComponent().getClassName());
		// Row 6 opens the tariff page in WebViewActivity, with the saved city in lower case as the
		// page's city parameter.
		assertEquals("http://m.taxibooking.example/v2/tarrifCard.php?city=delhi", tariff.getStringExtra("addMoney"));
		assertTrue(home.isFinishing());
	}

	/** Row 1 built from row 0's view, as a scrolled list hands it back, looks as row 1 built anew. */
	private static void assertRecycledRowIsFresh(ListView list, int textId) {
		// Row 1 built with no view to reuse serves as the reference.
		View fresh = list.getAdapter().getView(1, null, list);
		// Row 0's view is passed in as convertView, so an adapter that sets a property only when
		// inflating would leave row 0's value behind.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		TextView freshText = fresh.findViewById(textId), recycledText = recycled.findViewById(textId);
		assertEquals(freshText.getText().toString(), recycledText.getText().toString());
		assertEquals(freshText.getCurrentTextColor(), recycledText.getCurrentTextColor());
		// For the background and the left drawable only presence is compared, not the drawables
		// themselves.
		assertEquals(fresh.getBackground() == null, recycled.getBackground() == null);
		assertEquals(freshText.getCompoundDrawables()[0] == null, recycledText.getCompoundDrawables()[0] == null);
	}

	@Test
	public void recycledRowsShowTheirOwnEntry() throws Exception {
		HomeActivity home = home("9811150012", 28.6315, 77.2167);
		// Drawer rows are checked through their text1 view.
		assertRecycledRowIsFresh(home.findViewById(R.id.left_drawer), R.id.text1);
		search(home, R.id.pick_location_ET, search -> {
			ListView list = search.findViewById(R.id.listItems_dialog);
			((EditText) search.findViewById(R.id.suggestion_editText)).setText("karol");
			waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
			// Suggestion rows are checked once the two predictions for karol are listed.
			assertRecycledRowIsFresh(list, R.id.address_suggestion_listItem_TV);
			list.performItemClick(null, 1, 1);
		});
	}
}
