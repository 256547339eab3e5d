/*
 * Groups two enums: the states a booking passes through and a map scroll event.
 */
package com.booking;

public class BookingEvents {

	public enum BookingStatus {
		PENDING, CONFIRMED, CAB_ASSIGNED, STARTED, CANCELLED, COMPLETED
	}

	public enum MapEvent {
		MAP_SCROLLED
	}
}
