package com.quasavio.model2;

import com.quasavio.model.Account;

/**
 * Plain holder; trip starts as an empty Account, and success starts false.
 */
public class TripMessage {
    public String message;
    public boolean success;
    public Account trip = new Account();
}
