/*
 * Robolectric tests for the profile, ride rating, feedback, lost and found, support and tariff
 * screens. profile signs in and sets the saved name, email and city. book creates a real ride
 * through RideDetailsTask and then runs TripUpdateTask until the ride reaches a given state, so
 * screens that list rides have data to show. drawerRow opens a HomeActivity screen by its drawer
 * position (0 profile, 5 support, 6 tariff). Tests check what each screen shows, which input it
 * refuses, and the fields of the request it sends, read from StandIns or from AppTest's last.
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
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavio.callback.ResultCallback;
import com.quasavio.location.CityConstants;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Order;
import com.quasavio.model2.TripList;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.RideDetailsTask;
import com.quasavio.tasks.TripUpdateTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

/** Profile, rating, feedback, lost and found, support, and the tariff page. */
public class SupportScreensTest extends AppTest {

	/**
	 * signIn runs first, and these values then overwrite what it saved; the email is built from
	 * the mobile so each test can check its own.
	 */
	private void profile(String mobile, String name, String city) {
		signIn(mobile);
		Prefs.saveString(app, "nameOfUser", name);
		Prefs.saveString(app, "emailId", "user" + mobile + "@mail.example");
		Prefs.saveString(app, "city", city);
	}

	/** Books a ride from Bangalore's centre as HomeActivity does; status queries then move it on until it reaches the given state. */
	private String book(String mobile, String until) throws Exception {
		// A one-element array lets the anonymous callback hand its result back to the test, which
		// waits until the element is no longer null.
		Object[] last = new Object[1];
		ResultCallback callback = new ResultCallback() {
			public void onResult(Object result) { last[0] = result; }
			public void onStatusChanged(boolean busy) { }
		};
		Account trip = new Account();
		// setPhone carries the pickup name, which the lost and found screen later shows as the
		// pickup.
		trip.setPhone("MG Road");
		trip.setCity("Koramangala");
		trip.setHomeAddress(new GeoPoint(12.9716, 77.5946));
		trip.setWorkAddress(new GeoPoint(12.9352, 77.6245));
		AppSettings settings = AppSettings.getInstance();
		settings.setName("Asha");
		settings.setMobile(mobile);
		settings.setCity("BANGALORE");
		// RideDetailsTask books the ride and fills trip; its result ends the first wait.
		new RideDetailsTask(callback, trip, settings).execute("");
		waitUntil(() -> last[0] != null);
		// Each TripUpdateTask updates the trip's role; at most six rounds are run, and the
		// assertion after the loop fails if the state was never reached.
		for (int i = 0; i < 6 && !until.equals(trip.getRole()); i++) {
			last[0] = null;
			new TripUpdateTask(callback, true, trip).execute("BANGALORE", mobile);
			waitUntil(() -> last[0] != null);
		}
		assertEquals(until, trip.getRole());
		// The booking number is read from the email field.
		return trip.getEmail();
	}

	private HomeActivity drawerRow(int row) {
		HomeActivity home = launch(HomeActivity.class);
		ListView drawer = home.findViewById(R.id.left_drawer);
		// The row position is also passed as the id, so position and id are the same.
		drawer.performItemClick(null, row, row);
		idle(10);
		return home;
	}

	private static String error(Activity a, int field) {
		CharSequence e = ((EditText) a.findViewById(field)).getError();
		// A field with no error gives null here instead of throwing, so tests can compare the
		// result directly.
		return e == null ? null : e.toString();
	}

	private static void type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	@Test
	public void profileShowsRefusesAndSaves() throws Exception {
		profile("7007000101", "Asha", "BANGALORE");
		HomeActivity home = drawerRow(0);
		assertEquals("Asha", ((TextView) home.findViewById(R.id.profile_name)).getText().toString());
		assertEquals("7007000101", ((TextView) home.findViewById(R.id.profile_mobile)).getText().toString());
		assertEquals("user7007000101@mail.example", ((TextView) home.findViewById(R.id.profile_emailid)).getText().toString());
		Spinner cities = home.findViewById(R.id.profile_city_dropdown);
		// The saved city comes first, and the count equals CityConstants.cities.length, so the
		// saved city is not listed twice.
		assertEquals("BANGALORE", cities.getAdapter().getItem(0));
		assertEquals(CityConstants.cities.length, cities.getAdapter().getCount());

		View save = home.findViewById(R.id.profile_save);
		type(home, R.id.profile_name, " ");
		save.performClick();
		assertEquals(home.getString(R.string.edit_field_cant_be_blank), error(home, R.id.profile_name));
		type(home, R.id.profile_name, "Asha Roy");
		type(home, R.id.profile_mobile, "5007000101");
		save.performClick();
		assertEquals(home.getString(R.string.error_invalid_mobilenos), error(home, R.id.profile_mobile));
		type(home, R.id.profile_mobile, "7007000102");
		type(home, R.id.profile_emailid, "asha@");
		save.performClick();
		assertEquals(home.getString(R.string.error_enter_proper_emailid), error(home, R.id.profile_emailid));
		// The name is still "Asha" after three refused saves, so no refused save wrote anything.
		assertEquals("Asha", Prefs.getString2(app, "nameOfUser", ""));

		type(home, R.id.profile_emailid, "asha@mail.example");
		cities.setSelection(2);
		idle(10);
		save.performClick();
		// A good save restarts HomeActivity and stores all four values, with the city taken from
		// spinner position 2.
		assertEquals(HomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals("Asha Roy", Prefs.getString2(app, "nameOfUser", ""));
		assertEquals("7007000102", Prefs.getString2(app, "mobileNo", ""));
		assertEquals("asha@mail.example", Prefs.getString2(app, "emailId", ""));
		assertEquals(cities.getAdapter().getItem(2), Prefs.getString2(app, "city", ""));
	}

	@Test
	public void lastRidesAreRatedInTurnThenHome() throws Exception {
		String mobile = "7007000201";
		profile(mobile, "Asha", "BANGALORE");
		String first = book(mobile, "COMPLETED"), second = book(mobile, "COMPLETED");
		SplashActivity splash = launch(SplashActivity.class);
		FeedbackWithRating rate = launch(FeedbackWithRating.class, nextStarted(splash));
		// Of two completed rides, the one booked last is rated first.
		assertEquals(second, ((TextView) rate.findViewById(R.id.feedback_bookingid_TV)).getText().toString());
		rate.onBackPressed();
		// Back is refused until the booking is rated, and a toast asks for a rating.
		assertFalse(rate.isFinishing());
		assertEquals("Please rate your last booking.", ShadowToast.getTextOfLatestToast());

		((CheckBox) rate.findViewById(R.id.feedback_rash_driving_CB)).setChecked(true);
		rate.findViewById(R.id.feedback_btnFeedback).performClick();
		Intent next = nextStarted(rate);
		JsonObject sent = JsonParser.parseString(last("FeedbackWithRatings").get("jsonParameters")).getAsJsonObject();
		// The fields map as follows: city holds the booking number, address the mobile, street the
		// rating (the default is 3, sent as "3.0") and notes the reasons.
		assertEquals(second, sent.get("city").getAsString());
		assertEquals(mobile, sent.get("address").getAsString());
		assertEquals("3.0", sent.get("street").getAsString());
		// Every reason except "Cab condition" ends with a comma, so "Rash driving" alone becomes
		// "Rash driving,".
		assertEquals("Rash driving,", sent.get("notes").getAsString());
		assertEquals("Asha", sent.get("name").getAsString());

		rate = launch(FeedbackWithRating.class, next);
		assertEquals(first, ((TextView) rate.findViewById(R.id.feedback_bookingid_TV)).getText().toString());
		((RatingBar) rate.findViewById(R.id.feedback_ratingBar)).setRating(5);
		rate.findViewById(R.id.feedback_btnFeedback).performClick();
		next = nextStarted(rate);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(BaseActivity.walletDialogScreen, next.getStringExtra(BaseActivity.registrationScreen));
		assertEquals("Thank You for your feedback!", ShadowToast.getTextOfLatestToast());
	}

	/** Ratings up to 3 need a reason and show the reasons; 0 goes back to 1; 4 and 5 hide them and send none; reasons are joined as coded. */
	@Test
	public void ratingBranchesAndReasonString() throws Exception {
		signIn("7007000301");
		Account ride = new Account();
		ride.setEmail("424242");
		ride.setRole("COMPLETED");
		ride.setCreatedDate(new Date());
		ride.setLastOrder(new Order());
		TripList trips = new TripList();
		trips.selected = true;
		trips.trips.add(ride);
		Intent intent = new Intent(app, FeedbackWithRating.class).putExtra("QUASAVIO_TRIP", trips);
		FeedbackWithRating rate = launch(FeedbackWithRating.class, intent);
		RatingBar bar = rate.findViewById(R.id.feedback_ratingBar);
		View reasons = rate.findViewById(R.id.feedback_reason_layout), submit = rate.findViewById(R.id.feedback_btnFeedback);

		// At the starting rating, a submit with no reason is refused.
		submit.performClick();
		assertEquals("Please select reason.", ShadowToast.getTextOfLatestToast());
		bar.setRating(4);
		assertEquals(View.GONE, reasons.getVisibility());
		bar.setRating(0);
		// A rating of 0 is pushed back up to 1, and the reasons panel shows again.
		assertEquals(1f, bar.getRating(), 0);
		assertEquals(View.VISIBLE, reasons.getVisibility());

		int[] boxes = {R.id.feedback_rash_driving_CB, R.id.feedback_driver_behaviour_CB, R.id.feedback_delay_in_pickup_CB, R.id.feedback_cab_condition_CB};
		((CheckBox) rate.findViewById(boxes[0])).setChecked(true);
		((CheckBox) rate.findViewById(boxes[3])).setChecked(true);
		// First send: rating 1 with boxes 0 and 3 gives "Rash driving,Cab condition".
		submit.performClick();
		((CheckBox) rate.findViewById(boxes[1])).setChecked(true);
		((CheckBox) rate.findViewById(boxes[2])).setChecked(true);
		// The earlier boxes stay checked, so this send carries all four reasons at rating 2.
		bar.setRating(2);
		submit.performClick();
		bar.setRating(4);
		// At rating 4 the notes are sent empty, although every box is still checked.
		submit.performClick();
		// Waits for all three sends for booking 424242, which are then read in the order they were
		// sent.
		waitUntil(() -> StandIns.received("FeedbackWithRatings").stream().filter(q -> q.get("jsonParameters").contains("424242")).count() == 3);
		String[] notes = StandIns.received("FeedbackWithRatings").stream().filter(q -> q.get("jsonParameters").contains("424242"))
				.map(q -> JsonParser.parseString(q.get("jsonParameters")).getAsJsonObject())
				.map(j -> j.get("street").getAsString() + ":" + j.get("notes").getAsString()).toArray(String[]::new);
		assertEquals("1.0:Rash driving,Cab condition", notes[0]);
		assertEquals("2.0:Rash driving,Driver behaviour,Delay in pickup,Cab condition", notes[1]);
		assertEquals("4.0:", notes[2]);
	}

	@Test
	public void feedbackIsSentWithTheProfile() throws Exception {
		profile("7007000401", "Asha", "BANGALORE");
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		feedback.findViewById(R.id.btnFeedback).performClick();
		assertEquals(feedback.getString(R.string.edit_field_cant_be_blank), error(feedback, R.id.etFeedbackText));
		type(feedback, R.id.etFeedbackText, "Clean cabs");
		feedback.findViewById(R.id.btnFeedback).performClick();
		waitUntil(feedback::isFinishing);
		assertEquals("Feedback sent successfully", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = last("Feedback");
		assertEquals("Clean cabs", sent.get("comment"));
		assertEquals("Asha", sent.get("name"));
		assertEquals("7007000401", sent.get("mobile"));
		assertEquals("user7007000401@mail.example", sent.get("email"));
		assertEquals("BANGALORE", sent.get("city"));
	}

	@Test
	public void lostItemIsReportedForAChosenCompletedRide() throws Exception {
		String mobile = "7007000501";
		profile(mobile, "Asha", "BANGALORE");
		String done = book(mobile, "COMPLETED");
		book(mobile, "CONFIRMED");
		LostNFoundActivity lost = launch(LostNFoundActivity.class);
		Spinner rides = lost.findViewById(R.id.bookingid_dropdown);
		waitUntil(() -> rides.getAdapter() != null);
		// Two entries: the heading and the one completed ride; the CONFIRMED ride is not listed.
		assertEquals(2, rides.getAdapter().getCount());
		assertEquals("Select Booking Id", rides.getAdapter().getItem(0));
		String date = new SimpleDateFormat("dd/MM/yy").format(new Date());
		// An entry reads as today's date, then hh:mm with AM or PM, then two spaces and the
		// booking number.
		assertTrue(((String) rides.getAdapter().getItem(1)).matches(date + " \\d\\d:\\d\\d [AP]M  " + done));

		rides.setSelection(1);
		idle(10);
		// Choosing the ride fills in its booking number, pickup and driver details.
		assertEquals(done, ((TextView) lost.findViewById(R.id.bookingid_TV)).getText().toString());
		assertEquals("MG Road", ((TextView) lost.findViewById(R.id.pickup_TV)).getText().toString());
		assertEquals(View.VISIBLE, lost.findViewById(R.id.rides_details_driver_layout).getVisibility());
		assertFalse(((TextView) lost.findViewById(R.id.booking_details_driver_name)).getText().toString().isEmpty());
		lost.findViewById(R.id.send_details).performClick();
		// An empty details field is refused before anything is sent.
		assertEquals(lost.getString(R.string.edit_field_cant_be_blank), error(lost, R.id.details_ET));
		type(lost, R.id.details_ET, "Black umbrella");
		lost.findViewById(R.id.send_details).performClick();
		waitUntil(lost::isFinishing);
		assertEquals("Details sent successfully", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = last("LostNFound");
		assertEquals(done, sent.get("bookingId"));
		assertEquals("Black umbrella", sent.get("details"));
		assertEquals(mobile, sent.get("mobile"));
	}

	/** No bookings: one "No Booking Id" entry; bookings none of them completed: a "No completed booking." entry that opens no form. */
	@Test
	public void lostAndFoundSpinnerEntries() throws Exception {
		signIn("7007000601");
		LostNFoundActivity lost = launch(LostNFoundActivity.class);
		Spinner rides = lost.findViewById(R.id.bookingid_dropdown);
		waitUntil(() -> rides.getAdapter() != null);
		// With no bookings the spinner holds a single "No Booking Id" entry.
		assertEquals(1, rides.getAdapter().getCount());
		assertEquals("No Booking Id", rides.getAdapter().getItem(0));

		signIn("7007000602");
		book("7007000602", "PENDING");
		lost = launch(LostNFoundActivity.class);
		Spinner pending = lost.findViewById(R.id.bookingid_dropdown);
		waitUntil(() -> pending.getAdapter() != null);
		assertEquals(2, pending.getAdapter().getCount());
		assertEquals("No completed booking.", pending.getAdapter().getItem(1));
		pending.setSelection(1);
		idle(10);
		// The "No completed booking." entry hides both the form and the send button.
		assertEquals(View.GONE, lost.findViewById(R.id.layout_holder).getVisibility());
		assertEquals(View.GONE, lost.findViewById(R.id.send_details).getVisibility());
	}

	@Test
	public void supportCallsTheChosenCityAndOpensItsScreens() throws Exception {
		signIn("7007000701");
		HomeActivity home = drawerRow(5);
		home.findViewById(R.id.support_call).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		// The call dialog lists every city, with KOLKATA at position 2.
		assertEquals(CityConstants.cities.length, cities.getListView().getAdapter().getCount());
		assertEquals("KOLKATA", cities.getListView().getAdapter().getItem(2));
		// Choosing a city starts a dial intent for that city's number.
		shadowOf(cities).clickOnItem(2);
		Intent dial = nextStarted(home);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+91-33-55550103", dial.getDataString());

		home.findViewById(R.id.support_lost_found).performClick();
		assertEquals(LostNFoundActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.support_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void tariffPageShowsTheCityFaresWithoutOk() throws Exception {
		profile("7007000801", "Asha", "BANGALORE");
		HomeActivity home = drawerRow(6);
		Intent open = nextStarted(home);
		// The tariff address is CityConstants.tariffCardUrl followed by the saved city in lower
		// case.
		assertEquals(CityConstants.tariffCardUrl + "bangalore", open.getStringExtra("addMoney"));
		WebViewActivity page = launch(WebViewActivity.class, open);
		// The page text names the city in upper case.
		assertTrue(showPage(page).contains("Tariff BANGALORE"));
		assertEquals(View.GONE, page.findViewById(R.id.OK_BT).getVisibility());
		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());

		// closed while the page is still loading: its loading dialog goes with it
		ActivityController<WebViewActivity> loading = Robolectric.buildActivity(WebViewActivity.class, open).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		loading.get().onBackPressed();
		// The activity is then taken through pause, stop and destroy.
		loading.pause().stop().destroy();
		assertFalse(dialog.isShowing());
	}
}
