/*
 * Drives the rides list, ride details and cab tracking screens against the booking service that
 * StandIns plays, whose dispatcher moves a booking one status further at each status query.
 * Bookings are made with the app's own CreateReservationRequest and BookingResponseParser. Screens
 * are then opened from the home drawer, or with the intents the app builds. Assertions read views,
 * started intents, dialogs, toasts and the requests StandIns recorded. Every refresh, poll or
 * Track My Cab click is a status query, so the order of clicks decides which status a test sees.
 * The service is reset around each test, and each test uses its own mobile.
 */
package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.quasavio.api.request.CreateReservationRequest;
import com.quasavio.api.request.RefreshBookingRequest;
import com.quasavio.io.DeviceUtil;
import com.quasavio.model.Account;
import com.quasavio.model.AppSettings;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Order;
import com.quasavio.model.Ride;
import com.quasavio.net.stream.ApiStream;
import com.quasavio.parser.BookingResponseParser;
import com.quasavio.prefs.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

/** My rides, ride details, and tracking a cab. */
public class RidesTest extends AppTest {

	/**
	 * Coordinates for the place names that book() accepts; a name missing from this map gives a
	 * null address.
	 */
	private static final Map<String, GeoPoint> PLACES = Map.of("Karol Bagh", new GeoPoint(28.6519, 77.1909), "India Gate",
			new GeoPoint(28.6129, 77.2295), "Connaught Place", new GeoPoint(28.6315, 77.2167), "Hauz Khas", new GeoPoint(28.5535, 77.1943));

	/** The cab fleet at its start for these tests, and again for the tests after them. */
	@Before
	@After
	public void freeTheFleet() {
		// Resetting before and after each test means that a test reading
		// StandIns.received(...).get(0) sees its own request.
		StandIns.reset();
		// Bookings and status queries in these tests are for DELHI, so the city is stored to
		// match.
		Prefs.saveString(app, "city", "DELHI");
	}

	/** Books a Delhi ride now through the app's own reservation request; returns the ride as RideDetailsTask leaves it. */
	private static Account book(String mobile, String pickup, String drop) {
		// Account doubles as a ride here: the pickup name goes into phone and the drop name into
		// city, each with its coordinates from PLACES.
		Account ride = new Account();
		ride.setPhone(pickup);
		ride.setHomeAddress(PLACES.get(pickup));
		ride.setCity(drop);
		ride.setWorkAddress(PLACES.get(drop));
		// AppSettings is a shared instance, so the mobile and name set here stay in place for
		// later requests in the same run.
		AppSettings user = AppSettings.getInstance();
		user.setMobile(mobile);
		user.setName("Asha Rao");
		String url = new CreateReservationRequest(ride, user).buildUrl();
		// Only the booking number, which is kept in email, and the role are copied back from the
		// parsed reply.
		Account booked = new BookingResponseParser().parse(DeviceUtil.readStream(new ApiStream().requestStream(url))).trip;
		ride.setEmail(booked.getEmail());
		ride.setRole(booked.getRole());
		return ride;
	}

	/** A status query: the stand-in's dispatcher moves the booking on. */
	private static void dispatch(String mobile, Account ride) {
		// The response is read and dropped; the query is made only so that the booking moves on
		// one status.
		DeviceUtil.readStream(new ApiStream().requestStream(new RefreshBookingRequest(ride, "DELHI", mobile).buildUrl()));
	}

	private HomeActivity drawer(String mobile, int position) {
		signIn(mobile);
		HomeActivity home = launch(HomeActivity.class);
		ListView drawer = home.findViewById(R.id.left_drawer);
		// In these tests, drawer position 2 opens the rides list and position 3 runs Track My Cab.
		drawer.performItemClick(drawer.getChildAt(position), position, position);
		idle(100);
		return home;
	}

	private ListView openRides(String mobile) throws InterruptedException {
		HomeActivity home = drawer(mobile, 2);
		// the lookup of the pickup under the map done, before later screens take the boxes' views
		waitUntil(() -> !text(home, R.id.pick_location_ET).isEmpty());
		// The rides list lives in the fragment inside content_frame, not in the activity's own
		// layout.
		return home.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.bookinglist_LV);
	}

	private static View row(ListView list, int position) {
		// ListView creates row views only when it is laid out; the 5000 px height leaves room for
		// every row used here, and getChildAt returns null until the rows exist.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 5000);
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Clicks a control inside a row and returns the intent of the activity that the click started.
	 */
	private Intent click(HomeActivity home, View row, int id) throws Exception {
		row.findViewById(id).performClick();
		return nextStarted(home);
	}

	private static void opens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void ridesListActsOnEachRowByStatus() throws Exception {
		// A mobile with no bookings shows the empty view, and its Book Now button leads back to
		// the home screen.
		ListView empty = openRides("9822200000");
		View emptyView = ((View) empty.getParent().getParent()).findViewById(R.id.emptylist_LL);
		waitUntil(() -> emptyView.getVisibility() == View.VISIBLE);
		HomeActivity home = (HomeActivity) empty.getContext();
		opens(HomeActivity.class, click(home, emptyView, R.id.mybooking_book_now_Btn));

		String mobile = "9822200001";
		String first = book(mobile, "Karol Bagh", "India Gate").getEmail();
		String second = book(mobile, "Connaught Place", "Hauz Khas").getEmail();
		ListView list = openRides(mobile);
		home = (HomeActivity) list.getContext();
		waitUntil(() -> row(list, 1) != null);
		// Newest booking first, so row 0 is the booking made second.
		assertEquals(second, text(row(list, 0), R.id.bookingid));
		assertEquals("PENDING", text(row(list, 0), R.id.status));
		// A pending booking can be cancelled or refreshed, but not tracked.
		assertTrue(shown(row(list, 0), R.id.cancel) && shown(row(list, 0), R.id.refresh) && !shown(row(list, 0), R.id.track_cab));

		// refresh: the dispatcher moves the booking on at each status query
		row(list, 0).findViewById(R.id.refresh).performClick();
		// Each refresh is one status query: the first moves PENDING to CONFIRMED and the next to
		// CAB ASSIGNED, where track cab replaces cancel.
		waitUntil(() -> text(row(list, 0), R.id.status).equals("CONFIRMED"));
		row(list, 0).findViewById(R.id.refresh).performClick();
		waitUntil(() -> text(row(list, 0), R.id.status).equals("CAB ASSIGNED"));
		assertTrue(shown(row(list, 0), R.id.track_cab) && !shown(row(list, 0), R.id.cancel));

		// cancel asks for a reason
		row(list, 1).findViewById(R.id.cancel).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		reasons.findViewById(R.id.cancel_dialog_OK).performClick();
		// Pressing OK with no reason picked is refused with this toast.
		assertEquals("Please select valid reason", ShadowToast.getTextOfLatestToast());
		reasons.findViewById(R.id.reason2).performClick();
		reasons.findViewById(R.id.cancel_dialog_OK).performClick();
		waitUntil(() -> text(row(list, 1), R.id.status).equals("CANCELLED"));
		assertEquals("Your booking has been cancelled.", ShadowToast.getTextOfLatestToast());
		Map<String, String> cancel = StandIns.received("CancelBookingWCFFromNewAPIWithReason").get(0);
		// reason2 becomes the text sent as reasonForCancellation for the first booking.
		assertEquals(first + " Cab is taking too long", cancel.get("bookingNo") + " " + cancel.get("reasonForCancellation"));
		// A cancelled ride offers book again and book return in place of cancel.
		assertTrue(shown(row(list, 1), R.id.bookagain) && shown(row(list, 1), R.id.book_return) && !shown(row(list, 1), R.id.cancel));

		Intent again = click(home, row(list, 1), R.id.bookagain);
		Intent back = click(home, row(list, 1), R.id.book_return);
		Intent track = click(home, row(list, 0), R.id.track_cab);
		opens(TrackCabActivity.class, track);
		assertEquals(second, ((Account) track.getSerializableExtra("trackCabObject")).getEmail());

		// One more status query after CAB ASSIGNED makes the feedback button appear.
		row(list, 0).findViewById(R.id.refresh).performClick();
		waitUntil(() -> shown(row(list, 0), R.id.feedback));
		opens(FeedbackActivity.class, click(home, row(list, 0), R.id.feedback));
		// Clicking the row itself, not one of its buttons, opens the ride details for that
		// booking.
		list.performItemClick(row(list, 1), 1, 1);
		Intent details = nextStarted(home);
		opens(RidesDetailActivity.class, details);
		assertEquals(first, ((Account) details.getSerializableExtra("tripObject")).getEmail());

		HomeActivity rebook = launch(HomeActivity.class, again);
		// Book again keeps the pickup and drop as they were, and the route is drawn on the map
		// once it is ready.
		assertEquals("Karol Bagh", text(rebook, R.id.book_pickupAddress_TV));
		assertEquals("India Gate", text(rebook, R.id.book_dropAddress_TV));
		GoogleMap route = ((SupportMapFragment) rebook.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		waitUntil(() -> !route.polylines.isEmpty());
		assertEquals(0xFF333333, route.polylines.get(0).options.color);
		HomeActivity ret = launch(HomeActivity.class, back);
		// Book return swaps the pickup and drop.
		assertEquals("India Gate", text(ret, R.id.book_pickupAddress_TV));
		assertEquals("Karol Bagh", text(ret, R.id.book_dropAddress_TV));
	}

	@Test
	public void ridesListShowsANoonPickupAfterNoon() throws Exception {
		String mobile = "9822200004";
		Calendar noon = Calendar.getInstance();
		noon.add(Calendar.DATE, 1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 30);
		noon.set(Calendar.SECOND, 0);
		// The pickup is set for 12:30 tomorrow, so it is always in the future, and the time is
		// sent in the pattern the service reads.
		call("CreateReservationWithPaymentMode", "mobile=" + mobile + "&pickupLatLng=28.6519,77.1909&dropLatLng=28.6129,77.2295"
				+ "&pickupDateTime=" + new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss").format(noon.getTime()));
		ListView list = openRides(mobile);
		waitUntil(() -> row(list, 0) != null);
		// The list uses a 12-hour clock, so a 12:30 pickup must read 12:30 with PM, not AM.
		assertEquals(new SimpleDateFormat("EE dd/MM/yy hh:mm a").format(noon.getTime()), text(row(list, 0), R.id.date));
	}

	@Test
	public void rideDetailsFollowTheBookingToPayment() throws Exception {
		String mobile = "9822200002";
		signIn(mobile);
		Prefs.saveString(app, "paytmAccessToken", "token-1");
		Account ride = book(mobile, "Connaught Place", "India Gate");
		// as HomeActivity opens a new booking
		ride.setLastOrder(new Order());
		// fromBooking opens the details as they appear right after booking, with the
		// traffic-updates question shown.
		Intent intent = new Intent(app, RidesDetailActivity.class).putExtra("tripObject", ride).putExtra("trafficLayout", "fromBooking");
		RidesDetailActivity details = launch(RidesDetailActivity.class, intent);
		TextView status = details.findViewById(R.id.status_bar_TV);
		assertEquals("PENDING", status.getText().toString());
		assertEquals("Connaught Place", text(details, R.id.pickup_TV));
		assertEquals(ride.getEmail(), text(details, R.id.bookingid_TV));
		// A ride booked for now shows Riding now in place of a pickup time.
		assertEquals("Riding now", text(details, R.id.date_TV));

		details.findViewById(R.id.booking_details_yes_to_subs_btn).performClick();
		// Answering yes hides the question at once, and the subscribe request follows afterwards.
		assertEquals(View.GONE, details.findViewById(R.id.rides_details_traffic_LL).getVisibility());
		waitUntil(() -> !StandIns.received("SubscribeTrafficUpdates").isEmpty());
		assertEquals(ride.getEmail(), StandIns.received("SubscribeTrafficUpdates").get(0).get("bookingNo"));

		// the automatic poll while pending
		waitUntil(() -> status.getText().toString().equals("CONFIRMED"));
		// The colour of the status bar follows the status.
		assertEquals(app.getColor(R.color.color_status_confirmed), ((ColorDrawable) details.findViewById(R.id.status_bar).getBackground()).getColor());
		shadowOf(details).clickMenuItem(R.id.refresh);
		waitUntil(() -> status.getText().toString().equals("CAB ASSIGNED"));
		// The driver panel shows only once a cab has been assigned.
		assertEquals(View.VISIBLE, details.findViewById(R.id.rides_details_driver_layout).getVisibility());
		details.findViewById(R.id.booking_details_call_driver).performClick();
		Intent dial = nextStarted(details);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent uses the driver number shown on screen.
		assertEquals("tel:" + text(details, R.id.booking_details_driver_no), dial.getDataString());

		shadowOf(details).clickMenuItem(R.id.refresh);
		waitUntil(() -> status.getText().toString().equals("STARTED"));
		// The query after STARTED sends the payment request for this booking and fills in the
		// amount and distance.
		shadowOf(details).clickMenuItem(R.id.refresh);
		TextView amount = details.findViewById(R.id.ride_amount);
		waitUntil(() -> amount.getText().length() > 0);
		assertEquals(ride.getEmail(), StandIns.received("PaymentRequest").get(0).get("JobNo"));
		// The amount is the rs string followed by whole digits and .0, and the distance has one
		// decimal place.
		assertTrue(amount.getText().toString().matches(app.getString(R.string.rs) + "\\d+\\.0"));
		assertTrue(text(details, R.id.distance_kms).matches("\\d+\\.\\d KM"));
		assertEquals("Paid via CASH", text(details, R.id.payment_successfull));

		// favourite star: save the pickup as a tag, then delete it again
		ImageView star = details.findViewById(R.id.tag_star_pickup);
		star.performClick();
		idle(10);
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.tagName)).setText("Office");
		// Saving a tag name replaces the pickup text with that name and fills the star.
		save.findViewById(R.id.save).performClick();
		idle(10);
		TextView pickup = details.findViewById(R.id.pickup_TV);
		assertEquals("Office", pickup.getText().toString());
		assertEquals(R.drawable.ic_fav_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
		// A second click removes the tag without a dialog and brings back the address.
		star.performClick();
		assertEquals("Connaught Place", pickup.getText().toString());
		assertEquals(R.drawable.ic_no_fav_icon, shadowOf(star.getDrawable()).getCreatedFromResId());

		details.findViewById(R.id.rides_details_book_return).performClick();
		Intent back = nextStarted(details);
		// Book return sends the same trip with booking_for_what set to return.
		assertEquals("return", back.getStringExtra("booking_for_what"));
		assertEquals(ride.getEmail(), ((Account) back.getSerializableExtra("tripObject")).getEmail());
		// Launching again with the same intent shows the traffic question again, and answering no
		// hides it too.
		RidesDetailActivity later = launch(RidesDetailActivity.class, intent);
		later.findViewById(R.id.booking_details_no_to_subs_btn).performClick();
		assertEquals(View.GONE, later.findViewById(R.id.rides_details_traffic_LL).getVisibility());
	}

	@Test
	public void trackMyCabFollowsTheAssignedCab() throws Exception {
		Account first = book("9822200003", "Karol Bagh", "India Gate");
		HomeActivity home = drawer("9822200003", 3);
		// The first Track My Cab query only moves the new booking on with no cab yet, so the app
		// shows this message.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "No Cabs available for tracking.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// asked again on the same home screen: one more status query, which assigns the cab
		ListView rows = home.findViewById(R.id.left_drawer);
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		opens(TrackCabActivity.class, nextStarted(home));
		// Exactly two status queries were made for this booking, one for each drawer click.
		assertEquals(2, StandIns.received("GetStatusByBookingIdWCFWithStatusCodeFromNewAPI").stream().filter(q -> first.getEmail().equals(q.get("bookingNo"))).count());

		// the status query of "Track My Cab" assigns a cab to the confirmed booking
		String mobile = "9822200013";
		Account ride = book(mobile, "Connaught Place", "Hauz Khas");
		// One status query beforehand leaves the booking confirmed, so the query made by Track My
		// Cab assigns the cab and opens tracking on the first try.
		dispatch(mobile, ride);
		Intent intent = nextStarted(drawer(mobile, 3));
		Account tracked = (Account) intent.getSerializableExtra("trackCabObject");
		assertEquals(ride.getEmail(), tracked.getEmail());

		// setup() takes the activity through resume, which is where location polling starts.
		ActivityController<TrackCabActivity> screen = Robolectric.buildActivity(TrackCabActivity.class, intent).setup();
		TrackCabActivity track = screen.get();
		GoogleMap map = ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map1)).getMap();
		TextView eta = track.findViewById(R.id.duration);
		// The ETA appears once the route result arrives, together with the cab and source markers
		// and a single route line.
		waitUntil(() -> eta.getText().toString().endsWith("mins"));
		assertTrue(map.markers.stream().anyMatch(m -> "Cab".equals(m.options.title)));
		assertTrue(map.markers.stream().anyMatch(m -> "Source".equals(m.options.title) && m.options.position.latitude == 28.6315));
		assertEquals(1, map.polylines.size());
		int polls = StandIns.received("GetCabLoaction").size();
		// After a further idle of 60000 ms, exactly one more GetCabLoaction request is made.
		idle(60000);
		waitUntil(() -> StandIns.received("GetCabLoaction").size() == polls + 1);
		screen.pause();
		// While paused, idling 120000 ms brings no request; the screen is then resumed for the
		// steps below.
		idle(120000);
		assertEquals(polls + 1, StandIns.received("GetCabLoaction").size());
		screen.resume();

		track.findViewById(R.id.call).performClick();
		assertEquals("tel:" + tracked.getLastOrder().getDriverNumber(), nextStarted(track).getDataString());
		// Cancelling from the tracking screen sends the text of reason1 and returns to the home
		// screen.
		shadowOf(track).clickMenuItem(R.id.cancel_ride);
		Dialog reasons = ShadowDialog.getLatestDialog();
		reasons.findViewById(R.id.reason1).performClick();
		reasons.findViewById(R.id.cancel_dialog_OK).performClick();
		opens(HomeActivity.class, nextStarted(track));
		assertEquals("Your booking has been cancelled.", ShadowToast.getTextOfLatestToast());
		Map<String, String> cancel = StandIns.received("CancelBookingWCFFromNewAPIWithReason").get(0);
		assertEquals(ride.getEmail() + " Change of plans", cancel.get("bookingNo") + " " + cancel.get("reasonForCancellation"));
	}

	@Test
	public void etaAddsFiveMinutesAndRoundsUpToTheNextFive() {
		// Only the cab's location is set on the ride; the activity is created but not started.
		Account ride = new Account();
		Order cab = new Order();
		cab.setAddress(new GeoPoint(28.65, 77.19));
		ride.setLastOrder(cab);
		TrackCabActivity track = Robolectric.buildActivity(TrackCabActivity.class,
				new Intent(app, TrackCabActivity.class).putExtra("trackCabObject", ride)).create().get();
		// Durations in seconds and the text each should show: 1380 s is 23 min, plus five is 28,
		// shown as 30; 1500 s is 25, plus five is 30, shown as 35, so an exact multiple of five
		// still moves up; 3300 s gives 55 plus 5, which is 60, shown as 65, that is 1 hour 5 mins.
		long[] seconds = {0, 1380, 1500, 3300, 7199};
		String[] shown = {"10 mins", "30 mins", "35 mins", "1 hour 5 mins", "2 hour 5 mins"};
		for (int i = 0; i < seconds.length; i++) {
			Ride route = new Ride();
			route.duration = seconds[i];
			route.route = new ArrayList<>();
			// onResult is called directly with a Ride that has no route points, so only the
			// duration affects the text.
			track.onResult(route);
			assertEquals(shown[i], text(track, R.id.duration));
		}
	}
}
