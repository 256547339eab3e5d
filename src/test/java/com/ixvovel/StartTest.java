/*
 * Robolectric tests for what SplashActivity starts: registration for a new user, home, feedback
 * for an unrated finished ride, cab tracking for a passed trip, and the permission and GPS
 * prompts. They also cover LoginActivity's buttons and the title of MobikwikCardsActivity. The
 * ride helper books through call and then asks for the status until the ride reaches a state, so a
 * test can set up a finished or assigned ride before SplashActivity starts. signIn, launch, idle,
 * nextStarted and call come from AppTest; tests that need pause and resume build their own
 * ActivityController.
 */
package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mobikwik.MobikwikCardsActivity;
import com.quasavio.model.Account;
import com.quasavio.model.Order;
import com.quasavio.model2.TripList;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Start and route, the login screen, and the saved cards screen. */
public class StartTest extends AppTest {

	@Test
	public void newUserReachesRegistrationAfterTwoSeconds() throws Exception {
		SplashActivity splash = launch(SplashActivity.class);
		// After 1000 ms nothing has started yet; after 2100 ms in total registration has, so the
		// delay falls between those two times.
		idle(1000);
		assertEquals(null, org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
		idle(1100);
		assertEquals(RegistrationActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void savedPasswordWithNoUnratedRideLeadsHome() throws Exception {
		// With a saved password and no unrated ride, home starts at once, with no idle needed.
		signIn("9811100001");
		SplashActivity splash = launch(SplashActivity.class);
		assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	/** Books a Delhi ride for this mobile (fleet back at its start) and asks its status until it reaches the given state; returns its number. */
	private static String ride(String mobile, String state) throws Exception {
		// The reset clears earlier requests and rides, so the status polling and the request
		// counts only see this booking.
		standins.StandIns.reset();
		String reply = call("CreateReservationWithPaymentMode", "mobile=" + mobile + "&pickupLatLng=28.632,77.217&dropLatLng=28.60,77.20");
		// Takes the digits of "Jobno" from the reply; for {"Jobno":"1234",...} the result is
		// "1234". If the key is missing, replaceAll returns the whole reply unchanged.
		String no = reply.replaceAll(".*\"Jobno\":\"(\\d+)\".*", "$1");
		// Each status request moves the ride on; there are at most five requests, and the number
		// is returned even if the state never appeared.
		for (int i = 0; i < 5 && !call("GetStatusByBookingIdWCFWithStatusCodeFromNewAPI", "bookingNo=" + no + "&mobile=" + mobile).contains(state); i++) {
		}
		return no;
	}

	@Test
	public void unratedFinishedRideOpensFeedback() throws Exception {
		signIn("9811100002");
		String no = ride("9811100002", "COMPLETED");
		SplashActivity splash = launch(SplashActivity.class);
		Intent feedback = nextStarted(splash);
		assertEquals(FeedbackWithRating.class.getName(), feedback.getComponent().getClassName());
		// The booking number travels in the email field of the first Account in the TripList.
		TripList unrated = (TripList) feedback.getSerializableExtra("QUASAVIO_TRIP");
		assertEquals(no, unrated.trips.get(0).getEmail());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tripObjectIsTracked() throws Exception {
		signIn("9811100003");
		Account trip = new Account();
		// The ride number goes in the email field, where the tracking screen and the
		// GetCabLoaction check expect it.
		trip.setEmail(ride("9811100003", "CAB_ASSIGNED"));
		trip.setLastOrder(new Order());
		trip.getLastOrder().setCabNumber("DL 1C AB 4521");
		ActivityController<SplashActivity> started = Robolectric.buildActivity(SplashActivity.class,
				new Intent(app, SplashActivity.class).putExtra("tripObject", trip)).setup();
		started.pause().resume(); // e.g. the screen turned off and on while the trip is saved
		SplashActivity splash = started.get();
		Intent track = nextStarted(splash);
		assertEquals(TrackCabActivity.class.getName(), track.getComponent().getClassName());
		// A real 300 ms wait followed by idle gives any delayed second start time to show, so the
		// null check below can catch it.
		TimeUnit.MILLISECONDS.sleep(300);
		idle(10);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Only one location request for this booking, even though the activity was paused and
		// resumed.
		assertEquals(1, standins.StandIns.received("GetCabLoaction").stream().filter(q -> trip.getEmail().equals(q.get("bookingNo"))).count());
		Account tracked = (Account) track.getSerializableExtra("trackCabObject");
		assertEquals(trip.getEmail(), tracked.getEmail());
		// The tracked pickup matches the booked pickup latitude 28.632 within 0.05.
		assertEquals(28.632, tracked.getLastOrder().getAddress().latitude, 0.05);
		assertEquals("DL 1C AB 4521", tracked.getLastOrder().getCabNumber());
		assertTrue(standins.StandIns.received("GetCabLoaction").stream().anyMatch(q -> trip.getEmail().equals(q.get("bookingNo"))));
	}

	@Test
	public void permissionAndGpsPromptsAsCoded() throws Exception {
		// With fine location denied, the start screen asks for permissions before anything else.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		launch(SplashActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("IxvoVel needs additional permissions"));
		// The permission prompt is the only dialog on screen.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The settings screen opens on this app's own details page.
		assertEquals("package:" + app.getPackageName(), settings.getDataString());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With the permission granted but GPS off, a new start shows the GPS prompt.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(again.get()).getAction());
		// Coming back from settings with GPS still off shows the prompt again; declining it lets
		// routing go on to registration after the usual delay.
		again.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(2100);
		assertEquals(RegistrationActivity.class.getName(), nextStarted(again.get()).getComponent().getClassName());
	}

	@Test
	public void loginScreenOpensRegistrationAndForgotPasswordDialog() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.newUser_BT).performClick();
		assertEquals(RegistrationActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		login.findViewById(R.id.forgot_password).performClick();
		idle(10);
		// The forgot-password dialog fragment is added with an empty tag.
		DialogFragment forgot = (DialogFragment) login.getFragmentManager().findFragmentByTag("");
		Dialog dialog = forgot.getDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel).performClick();
		idle(10);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void savedCardsScreenOpens() {
		MobikwikCardsActivity cards = launch(MobikwikCardsActivity.class);
		// The first child of the content view is the layout root; its first child is the title
		// text.
		ViewGroup layout = (ViewGroup) ((ViewGroup) cards.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Saved cards", ((TextView) layout.getChildAt(0)).getText().toString());
	}
}
