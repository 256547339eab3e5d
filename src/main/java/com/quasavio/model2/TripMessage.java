package com.quasavio.model2;

import com.quasavio.model.Account;

/**
 * Plain holder; account starts as an empty Account, and read starts false.
 */
public class TripMessage {
    public String text;
    public boolean read;
    public Account account = new Account();
}
