package com.quasavio.model2;

import com.quasavio.model.Account;

/**
 * Plain holder; account starts as an empty Account, so it is non-null until reassigned.
 */
public class TripHolder {
    public String label;
    public Account account = new Account();
    public boolean checked;
}
