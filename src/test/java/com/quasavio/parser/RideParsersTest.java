/*
 * Runs the ride parsers on SUCCESS and FAILURE envelopes built by ok and FAILED, and checks which
 * JSON field lands in which getter of Account and of its last order. booking fills every field of
 * one ride so that the whole mapping can be read off a single record, and its date argument
 * decides whether that record parses. Each parser returns an object with a success or paid flag
 * and, on failure, the data text as message or title. BookingListParser alone returns null for an
 * empty reply.
 */
package com.quasavio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavio.model.Account;
import com.quasavio.model2.BookingDetails;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.model2.TripList;
import com.quasavio.model2.TripMessage;
import com.quasavio.model2.TripResponse;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers of the rides list, a ride's status, its cancellation, its cab's location and its payment. */
@RunWith(RobolectricTestRunner.class)
public class RideParsersTest {
	/**
	 * One failure envelope is shared, and every parser must carry its data text out as a message
	 * or a title.
	 */
	private static final String FAILED = "{\"status\":\"FAILURE\",\"data\":\"Booking not found\"}";

	private static String ok(String data) {
		return "{\"status\":\"SUCCESS\",\"data\":" + data + "}";
	}

	private static String booking(String id, String date) {
		return "{\"BookingID\":\"" + id + "\",\"Status\":\"CAB_ASSIGNED\",\"PickupDateandTime\":\"" + date + "\",\"PickupAddress\":\"Karol Bagh\","
				+ "\"DestinationAddress\":\"India Gate\",\"Pickuplat\":\"28.65\",\"Pickuplon\":\"77.19\",\"Dropofflat\":\"28.61\",\"Dropofflon\":\"77.23\","
				+ "\"Vehical_no\":\"DL 1C 4521\",\"DriverName\":\"Ramesh\",\"DriverNumber\":\"9810023451\",\"Status_code\":\"1\","
				+ "\"FareOfRide\":\"212\",\"Payment_Method\":\"paytm\"}";
	}

	@Test
	public void bookingListReadsEachBookingUntilABadElement() {
		// The second booking's date is not in dd/MM/yyyy HH:mm:ss form, so reading stops there,
		// and the third is not listed even though it is valid.
		TripList list = new BookingListParser().parse(ok("[" + booking("1", "05/03/2025 02:30:00") + "," + booking("2", "2025-03-05") + ","
				+ booking("3", "06/03/2025 10:00:00") + "]"));
		assertTrue(list.selected);
		assertEquals(1, list.trips.size());
		Account ride = list.trips.get(0);
		assertEquals("1", ride.getEmail());
		assertEquals("CAB_ASSIGNED", ride.getRole());
		// 05/03/2025 02:30:00 is read day first, giving 5 March at 02:30.
		assertEquals("2025-03-05 02:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ride.getCreatedDate()));
		// The other fields map as follows: pickup address to phone, destination to city, pickup
		// point to home address, drop point to work address, Status_code to password, fare to
		// avatarUrl and payment method to name.
		assertEquals("Karol Bagh", ride.getPhone());
		assertEquals("India Gate", ride.getCity());
		assertEquals(28.65, ride.getHomeAddress().latitude, 0);
		assertEquals(77.23, ride.getWorkAddress().longitude, 0);
		assertEquals("1", ride.getPassword());
		assertEquals("212", ride.avatarUrl);
		assertEquals("paytm", ride.getName());
		assertEquals("DL 1C 4521", ride.getLastOrder().getCabNumber());
		assertEquals("Ramesh", ride.getLastOrder().getDriverName());
		assertEquals("9810023451", ride.getLastOrder().getDriverNumber());
		// A booking with only BookingID also stops the reading, so only the first booking is kept.
		assertEquals(1, new BookingListParser().parse(ok("[" + booking("1", "05/03/2025 02:30:00") + ",{\"BookingID\":\"2\"}]")).trips.size());

		TripList none = new BookingListParser().parse(FAILED);
		assertFalse(none.selected);
		assertEquals("Booking not found", none.title);
		assertNull(new BookingListParser().parse(""));
	}

	@Test
	public void tripStatusReadsRoleDriverAndPaymentCode() {
		TripResponse status = new TripStatusParser().parse(ok("{\"trip_status\":\"STARTED\",\"VehicleNo\":\"DL 1C 4521\","
				+ "\"DriverName\":\"Ramesh\",\"DriverNumber\":\"9810023451\",\"Status_code\":\"1\"}"));
		assertTrue(status.success);
		assertEquals("STARTED", status.trip.getRole());
		assertEquals("DL 1C 4521", status.trip.getLastOrder().getCabNumber());
		assertEquals("Ramesh", status.trip.getLastOrder().getDriverName());
		assertEquals("9810023451", status.trip.getLastOrder().getDriverNumber());
		assertEquals("1", status.trip.getPassword());
		// Without Status_code the password is empty; without VehicleNo and the driver fields there
		// is no last order at all.
		assertEquals("", new TripStatusParser().parse(ok("{\"trip_status\":\"PENDING\",\"VehicleNo\":\"\",\"DriverName\":\"\",\"DriverNumber\":\"\"}"))
				.trip.getPassword());
		assertNull(new TripStatusParser().parse(ok("{\"trip_status\":\"PENDING\"}")).trip.getLastOrder());
		TripResponse failed = new TripStatusParser().parse(FAILED);
		assertFalse(failed.success);
		assertEquals("Booking not found", failed.message);
	}

	@Test
	public void cancellationAndCabLocationResults() {
		// The cancellation's data string becomes the trip's role.
		TripMessage cancelled = new ResultParser().parse(ok("\"CANCELLED\""));
		assertTrue(cancelled.success);
		assertEquals("CANCELLED", cancelled.trip.getRole());
		TripMessage refused = new ResultParser().parse(FAILED);
		assertFalse(refused.success);
		assertEquals("Booking not found", refused.message);

		TripEnvelope cab = new DriverLocationParser().parse(ok("{\"lat\":\"28.6352\",\"lon\":\"77.2201\"}"));
		assertTrue(cab.success);
		assertEquals(28.6352, cab.trip.getLastOrder().getAddress().latitude, 0);
		assertEquals(77.2201, cab.trip.getLastOrder().getAddress().longitude, 0);
		TripEnvelope none = new DriverLocationParser().parse(FAILED);
		assertFalse(none.success);
		assertEquals("Booking not found", none.message);
	}

	@Test
	public void paymentIsPaidOnlyWithARequestStatus() {
		// paid needs ReqStatus; JobId, amount, km and transaction id are copied as strings.
		BookingDetails paid = new BookingConfirmationParser().parse(ok("{\"JobId\":\"100001\",\"TotalAmnt\":\"212.40\",\"TotalKm\":\"6.1\","
				+ "\"TranscId\":\"T1\",\"ReqStatus\":\"CASH\"}"));
		assertTrue(paid.paid);
		assertEquals("100001", paid.jobId);
		assertEquals("212.40", paid.totalAmount);
		assertEquals("6.1", paid.totalKm);
		assertEquals("T1", paid.transactionId);
		assertEquals("CASH", paid.requestStatus);
		assertFalse(new BookingConfirmationParser().parse(ok("{\"JobId\":\"100001\",\"TotalAmnt\":\"212.40\"}")).paid);
		assertFalse(new BookingConfirmationParser().parse(FAILED).paid);
		// Without ReqStatus paid stays false, but the other fields are still filled; an empty
		// reply gives an unpaid object, not null.
		BookingDetails partly = new BookingConfirmationParser().parse(ok("{\"JobId\":\"100001\",\"TotalAmnt\":\"212.40\",\"ReqStatus\":\"CASH\"}"));
		assertFalse(partly.paid);
		assertEquals("212.40", partly.totalAmount);
		assertFalse(new BookingConfirmationParser().parse("").paid);
	}
}
