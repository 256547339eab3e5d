package com.quasavio.model2;

import com.quasavio.model.Account;

/**
 * Plain holder; trip starts as an empty Account, so it is non-null until reassigned.
 */
public class TripHolder {
    public String message;
    public Account trip = new Account();
    public boolean success;
}
