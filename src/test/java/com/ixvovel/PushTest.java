/*
 * Checks that opening the home screen registers the device for push with the booking service
 * exactly once. It also checks that each incoming push becomes one notification that opens the
 * right screen, carrying the trip decoded from its payload. Registrations are read back from the
 * RegisterDevice requests that StandIns recorded, filtered by the signed-in mobile. The push
 * helper follows the platform's path: a RECEIVE broadcast reaches the receiver, which starts
 * GcmIntentService under a wake lock, and the test then runs that service by hand and inspects
 * what it posted. Each test signs in with its own mobile, so other tests' requests don't affect
 * the counts.
 */
package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.Account;
import com.quasavio.model2.TripList;
import com.quasavio.prefs.Prefs;
import com.quasavio.push.GcmIntentService;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** Device registration for push, and push notifications. */
public class PushTest extends AppTest {

	/** The RegisterDevice calls the booking service got for this mobile. */
	private static List<Map<String, String>> registered(String mobile) {
		// Requests build up across the whole run, so filtering on mobileNumber keeps other tests'
		// registrations out of the count.
		return standins.StandIns.received("RegisterDevice").stream()
				.filter(q -> mobile.equals(q.get("mobileNumber"))).collect(Collectors.toList());
	}

	@Test
	public void homeRegistersTheDeviceForPushOnce() throws Exception {
		String mobile = "9824000001";
		signIn(mobile); // READ_PHONE_STATE not granted, as for a default user
		launch(HomeActivity.class);
		// Registration is not done when launch returns, so the test waits for the stored flag
		// before it reads the results.
		waitUntil(() -> Prefs.getBoolean2(app, "isDeviceRegistered", false));

		SharedPreferences stored = DeviceUtil.getPreferences(app);
		String id = stored.getString("registration_id", "");
		// The id is kept in DeviceUtil's own preferences, apart from Prefs, and only its package
		// prefix is checked.
		assertTrue(id, id.startsWith("com.ixvovel:"));
		assertEquals(1, stored.getInt("appVersion", 0));
		List<Map<String, String>> calls = registered(mobile);
		assertEquals(1, calls.size());
		assertEquals(id, calls.get(0).get("registrationId"));
		// READ_PHONE_STATE is not granted, so the device id goes out as an empty string rather
		// than being left out of the request.
		assertEquals("", calls.get(0).get("deviceId"));
		assertEquals("1", calls.get(0).get("version"));

		// A second launch must not register again: the half-second sleep and the idle give any
		// repeat call time to reach StandIns before the count is checked.
		launch(HomeActivity.class);
		TimeUnit.MILLISECONDS.sleep(500);
		idle(100);
		assertEquals(1, registered(mobile).size());
	}

	@Test
	public void offlineRegistrationIsTriedOnceMoreOnly() throws Exception {
		String mobile = "9824000004";
		signIn(mobile);
		// A null active network makes the device look offline to the registration code.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		int before = GoogleCloudMessaging.attempts.get();
		launch(HomeActivity.class);
		// Two attempts means the first try plus exactly one retry; the sleep then leaves room for
		// a third, which the equality check would catch.
		waitUntil(() -> GoogleCloudMessaging.attempts.get() >= before + 2);
		TimeUnit.MILLISECONDS.sleep(300);
		assertEquals(before + 2, GoogleCloudMessaging.attempts.get());
		// A failed registration stores no id and never reaches the booking service.
		assertEquals("", DeviceUtil.getPreferences(app).getString("registration_id", ""));
		assertTrue(registered(mobile).isEmpty());
	}

	@Test
	public void storedIdIsSentWithThePhoneIdentity() throws Exception {
		String mobile = "9824000002";
		signIn(mobile);
		// With the permission granted and a device id set on the telephony shadow, the
		// registration must carry that id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		// An id stored before launch must be sent as it is and stay stored, rather than being
		// replaced by a new one.
		DeviceUtil.getPreferences(app).edit().putString("registration_id", "com.ixvovel:kept").commit();
		launch(HomeActivity.class);
		waitUntil(() -> Prefs.getBoolean2(app, "isDeviceRegistered", false));
		List<Map<String, String>> calls = registered(mobile);
		assertEquals(1, calls.size());
		assertEquals("com.ixvovel:kept", calls.get(0).get("registrationId"));
		assertEquals("356938035643809", calls.get(0).get("deviceId"));
		assertEquals("com.ixvovel:kept", DeviceUtil.getRegistrationId(app));
	}

	/** A trip's push payload as the booking service fills it. */
	private static Bundle trip(String no, String plate) {
		Bundle b = new Bundle();
		// Key and value pairs, as the payload carries them; the pickup time is day first and has
		// seconds, and payloadDateAndCoordinates swaps it out to test a bad layout.
		String[] kv = {"BookingID", no, "Status", "CAB_ASSIGNED", "PickupDateandTime", "05/03/2025 09:15:00",
				"PickupAddress", "Connaught Place", "DestinationAddress", "IGI Airport", "Pickuplat", "28.632",
				"Pickuplon", "77.217", "Dropofflat", "28.5562", "Dropofflon", "77.1", "Vehical_no", plate,
				"DriverName", "Ramesh Kumar", "DriverNumber", "9810023451"};
		// Steps by two, so kv[i] is a key and kv[i + 1] is its value; the array must hold an even
		// number of strings.
		for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
		return b;
	}

	/**
	 * Delivers a push as the push service does, runs the service Android starts for it, and returns the one
	 * notification it posted (null if none); the wake lock is held until the service is done.
	 */
	private Notification push(String type, String msg, Bundle payload) {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Cleared first so that the notification list read below holds only what this push posts.
		nm.cancelAll();
		// The type extra picks the screen the notification opens, and msg becomes its text.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.ixvovel")
				.putExtras(payload).putExtra("from", "1234567890").putExtra("type", type).putExtra("msg", msg);
		app.sendBroadcast(push);
		// Lets the broadcast receiver run; it must hand the push to GcmIntentService rather than
		// handle it itself.
		idle(0);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The receiver holds a wake lock while the service is pending, and the service must
		// release it when it finishes, even when it posts nothing.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Runs the intent service's work synchronously on the test thread, so its notification
		// exists by the next line.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// A push posts at most one notification; when it posts none, callers get null.
		assertTrue(posted.size() <= 1);
		if (posted.isEmpty()) return null;
		Notification n = posted.get(0);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(msg, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return n;
	}

	private static Intent opens(Notification n, Class<?> screen) {
		// Reads the intent that the notification's PendingIntent would fire.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void pushMessagesPostNotificationsThatOpenTheirScreens() throws Exception {
		String mobile = "9824000003";
		signIn(mobile);
		// Books a trip directly with the booking service to get a real booking number for the
		// payload.
		String no = new JSONObject(call("CreateReservationWithPaymentMode", "mobile=" + mobile
				+ "&pickupLatLng=28.632,77.217&dropLatLng=28.5562,77.1")).getJSONObject("data").getString("Jobno");
		String status = "bookingNo=" + no + "&mobile=" + mobile;
		call("GetStatusByBookingIdWCFWithStatusCodeFromNewAPI", status); // confirmed, then a cab assigned
		// The second status query is the one that assigns the cab, so only its response carries
		// the plate.
		String plate = new JSONObject(call("GetStatusByBookingIdWCFWithStatusCodeFromNewAPI", status))
				.getJSONObject("data").getString("VehicleNo");

		// CAB_ASSIGNED opens SplashActivity, which forwards the trip to TrackCabActivity.
		Intent assigned = opens(push("CAB_ASSIGNED", "Your cab is on the way", trip(no, plate)), SplashActivity.class);
		// The payload is mapped onto Account: BookingID goes into email, PickupAddress into phone
		// and DestinationAddress into city, and the cab and driver fields go into the last order.
		Account trip = (Account) assigned.getSerializableExtra("tripObject");
		assertEquals(no, trip.getEmail());
		assertEquals(plate, trip.getLastOrder().getCabNumber());
		assertEquals("Ramesh Kumar", trip.getLastOrder().getDriverName());
		assertEquals("9810023451", trip.getLastOrder().getDriverNumber());
		assertEquals("Connaught Place", trip.getPhone());
		assertEquals("IGI Airport", trip.getCity());
		Intent track = nextStarted(launch(SplashActivity.class, assigned));
		assertEquals(TrackCabActivity.class.getName(), track.getComponent().getClassName());
		assertEquals(no, ((Account) track.getSerializableExtra("trackCabObject")).getEmail());

		Bundle onTrip = trip(no, plate);
		onTrip.putString("Status", "STARTED");
		// TRIP_STARTED opens the ride details directly, and tripObjectFrom tells that screen the
		// trip came from a push.
		Intent started = opens(push("TRIP_STARTED", "Your trip has started", onTrip), RidesDetailActivity.class);
		assertEquals("pushTripObject", started.getStringExtra("tripObjectFrom"));
		RidesDetailActivity detail = launch(RidesDetailActivity.class, started);
		assertEquals(no, ((TextView) detail.findViewById(R.id.bookingid_TV)).getText().toString());
		assertEquals(plate, ((TextView) detail.findViewById(R.id.booking_details_cab_no)).getText().toString());

		// Each status query moves the booking on. The condition does all the work, so the body is
		// empty, and the loop stops after five tries.
		for (int i = 0; i < 5 && !call("GetStatusByBookingIdWCFWithStatusCodeFromNewAPI", status).contains("COMPLETED"); i++) {
		}
		// TRIP_COMPLETE wraps the single trip in a TripList, which SplashActivity turns into the
		// rating screen.
		Intent complete = opens(push("TRIP_COMPLETE", "Please rate your trip", trip(no, plate)), SplashActivity.class);
		TripList toRate = (TripList) complete.getSerializableExtra("QUASAVIO_TRIP");
		assertEquals(1, toRate.trips.size());
		assertEquals(no, toRate.trips.get(0).getEmail());
		Intent rate = nextStarted(launch(SplashActivity.class, complete));
		assertEquals(FeedbackWithRating.class.getName(), rate.getComponent().getClassName());

		// A type that is not a trip status, with an empty payload, opens the home screen, which
		// shows the message in a dialog.
		Intent news = opens(push("OFFER", "20% off this weekend", new Bundle()), HomeActivity.class);
		assertEquals("20% off this weekend", news.getStringExtra("pushMsg"));
		launch(HomeActivity.class, news);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("20% off this weekend", shadowOf(shown).getMessage().toString());
	}

	@Test
	public void payloadDateAndCoordinates() throws Exception {
		Notification n = push("TRIP_STARTED", "Your trip has started", trip("100001", "DL 1C AB 4521"));
		Account trip = (Account) opens(n, RidesDetailActivity.class).getSerializableExtra("tripObject");
		// The payload puts the day before the month, so the parsed pickup must equal this
		// year-month-day form with zero seconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-03-05 09:15"), trip.getCreatedDate());
		// Coordinates are parsed from strings and compared with a delta of zero, so they must
		// match exactly.
		assertEquals(28.632, trip.getHomeAddress().latitude, 0);
		assertEquals(77.217, trip.getHomeAddress().longitude, 0);
		assertEquals(28.5562, trip.getWorkAddress().latitude, 0);
		assertEquals(77.1, trip.getWorkAddress().longitude, 0);

		// A date in another layout posts nothing; the wake lock is still released.
		Bundle badDate = trip("100001", "DL 1C AB 4521");
		badDate.putString("PickupDateandTime", "2025-03-05 09:15");
		// push() has already checked that the wake lock was released before it returns null here.
		assertEquals(null, push("CAB_ASSIGNED", "Your cab is on the way", badDate));
	}

	@Test
	public void eachPushOpensItsOwnTripAndEarlierNotificationsStayLive() throws Exception {
		push("TRIP_COMPLETE", "Please rate your trip", trip("100001", "DL 1C AB 4521"));
		// Both notifications are built the same way, yet the second one must still carry its own
		// booking, 100002.
		Notification second = push("TRIP_COMPLETE", "Please rate your trip", trip("100002", "DL 1C AB 4522"));
		TripList toRate = (TripList) opens(second, SplashActivity.class).getSerializableExtra("QUASAVIO_TRIP");
		assertEquals("100002", toRate.trips.get(0).getEmail());

		Notification offer = push("OFFER", "20% off this weekend", new Bundle());
		push("OFFER", "Free ride on Sunday", new Bundle());
		// A later offer must not cancel the earlier offer's PendingIntent, so older notifications
		// still open.
		assertFalse(shadowOf(offer.contentIntent).isCanceled());
		// The home screen opens as a new task, with everything above it cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				opens(offer, HomeActivity.class).getFlags());
	}
}
