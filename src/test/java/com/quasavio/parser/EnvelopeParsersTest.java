/*
 * Runs each envelope parser on SUCCESS, FAILURE and empty or broken replies and checks the result
 * fields the sign-up path reads. The status is compared exactly, so only uppercase SUCCESS counts.
 * What a failure returns differs by parser: a flag plus a message, a title, or null for input that
 * is not JSON.
 */
package com.quasavio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavio.model.Account;
import com.quasavio.model2.CabInfo;
import com.quasavio.model2.RideState;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.model2.TripList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The {"status","data"} envelope as read on the sign-up path: SUCCESS, FAILURE and empty replies. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeParsersTest {
	@Test
	public void apiResponseEnablesOnlyOnSuccess() {
		// On success the data string becomes the message and isEnabled is true.
		RideState ok = new ApiResponseParser().parse("{\"status\":\"SUCCESS\",\"data\":\"OTP verified\"}");
		assertTrue(ok.isEnabled());
		assertEquals("OTP verified", ok.getMessage());
		RideState failed = new ApiResponseParser().parse("{\"status\":\"FAILURE\",\"data\":\"Invalid OTP\"}");
		assertFalse(failed.isEnabled());
		// On failure the status word goes to title and the data text to the message.
		assertEquals("FAILURE", failed.title);
		assertEquals("Invalid OTP", failed.getMessage());
		// Lowercase success does not enable.
		assertFalse(new ApiResponseParser().parse("{\"status\":\"success\"}").isEnabled());
		// Empty and non-JSON replies give null, not a disabled state.
		assertNull(new ApiResponseParser().parse(""));
		assertNull(new ApiResponseParser().parse("<html>"));
	}

	@Test
	public void ackCarriesAvailabilityOrTheServerMessage() {
		CabInfo ok = new AckParser().parse("{\"status\":\"SUCCESS\",\"data\":\"OTP sent\"}");
		assertTrue(ok.success);
		// A FAILURE ack keeps the server's data text as message.
		CabInfo failed = new AckParser().parse("{\"status\":\"FAILURE\",\"data\":\"please switch to our new app\"}");
		assertFalse(failed.success);
		assertEquals("please switch to our new app", failed.message);
	}

	@Test
	public void bookingListSelectsOnlyOnSuccess() {
		// The booking's fields land in Account: BookingID in email, Status in role, and cab
		// number, driver name and driver number on getLastOrder.
		TripList list = new BookingListParser().parse("{\"status\":\"SUCCESS\",\"data\":[{\"BookingID\":\"100007\",\"Status\":\"COMPLETED\","
				+ "\"PickupDateandTime\":\"05/03/2024 10:30:00\",\"PickupAddress\":\"CP\",\"DestinationAddress\":\"IGI\",\"Pickuplat\":\"28.63\","
				+ "\"Pickuplon\":\"77.21\",\"Dropofflat\":\"28.55\",\"Dropofflon\":\"77.10\",\"Vehical_no\":\"DL 1C AB 4521\",\"DriverName\":\"Ramesh\","
				+ "\"DriverNumber\":\"9810023451\",\"Status_code\":\"0\",\"FareOfRide\":\"250\",\"Payment_Method\":\"cash\"}]}");
		assertTrue(list.selected);
		Account trip = list.trips.get(0);
		assertEquals("100007", trip.getEmail());
		assertEquals("COMPLETED", trip.getRole());
		assertEquals("DL 1C AB 4521", trip.getLastOrder().getCabNumber());
		assertEquals("Ramesh", trip.getLastOrder().getDriverName());
		assertEquals("9810023451", trip.getLastOrder().getDriverNumber());
		// On FAILURE the list is empty rather than null and the data text goes to title; an empty
		// reply gives null.
		TripList none = new BookingListParser().parse("{\"status\":\"FAILURE\",\"data\":\"No ride is waiting for a rating\"}");
		assertFalse(none.selected);
		assertTrue(none.trips.isEmpty());
		assertEquals("No ride is waiting for a rating", none.title);
		assertNull(new BookingListParser().parse(""));
	}

	@Test
	public void driverLocationIsActiveOnlyOnSuccess() {
		// lat and lon arrive as strings and are read as numbers into the last order's address.
		TripEnvelope at = new DriverLocationParser().parse("{\"status\":\"SUCCESS\",\"data\":{\"lat\":\"28.5\",\"lon\":\"77.1\"}}");
		assertTrue(at.success);
		assertEquals(28.5, at.trip.getLastOrder().getAddress().latitude, 0);
		assertEquals(77.1, at.trip.getLastOrder().getAddress().longitude, 0);
		TripEnvelope none = new DriverLocationParser().parse("{\"status\":\"FAILURE\",\"data\":\"No cab is assigned to this booking yet\"}");
		assertFalse(none.success);
		assertEquals("No cab is assigned to this booking yet", none.message);
	}
}
