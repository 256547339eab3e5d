package com.quasavio.model2;

/**
 * All strings start null and online starts false.
 */
public class AddressInfo {
    public boolean online;
    public String vehicleNumber;
    public String driverName;
    public String driverPhone;
}
