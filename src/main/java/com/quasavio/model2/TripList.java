package com.quasavio.model2;

import com.quasavio.model.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so GcmIntentService can pass it as the QUASAVIO_TRIP extra; the Account entries
 * travel with it.
 */
public class TripList implements Serializable {
    public List<Account> trips = new ArrayList<Account>();
    public boolean selected;
    public String title;
}
