package com.quasavio.model2;

/**
 * All strings start null and paid starts false until filled in.
 */
public class BookingDetails {
    public String bookingId;
    public String driverName;
    public String cabNumber;
    public String pickup;
    public String destination;
    public boolean paid;
}
