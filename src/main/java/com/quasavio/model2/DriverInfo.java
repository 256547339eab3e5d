/*
 * Serializable holder of a booking's status and addresses; every string starts null.
 */
package com.quasavio.model2;

import java.io.Serializable;

public class DriverInfo implements Serializable {
    public boolean completed;
    public String bookingId;
    public String status;
    public String pickupAddress;
    public String dropAddress;
}
