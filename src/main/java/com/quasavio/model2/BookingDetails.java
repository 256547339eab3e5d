/*
 * Plain holder; its strings start null and paid starts false.
 */
package com.quasavio.model2;

public class BookingDetails {
    public String totalAmount;
    public String jobId;
    public String requestStatus;
    public String totalKm;
    public String transactionId;
    public boolean paid;
}
