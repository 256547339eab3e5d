package com.quasavio.model2;

import com.quasavio.model.Account;

/**
 * Response holder; trip starts as a new Account and success as false.
 */
public class TripResponse {
    public Account trip = new Account();
    public String message;
    public boolean success;
}
