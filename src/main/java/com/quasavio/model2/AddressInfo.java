package com.quasavio.model2;

/**
 * All strings start null and success starts false.
 */
public class AddressInfo {
    public boolean success;
    public String message;
    public String token;
    public String ownerId;
}
