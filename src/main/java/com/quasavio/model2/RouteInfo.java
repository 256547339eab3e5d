package com.quasavio.model2;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.model.Order;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo {
    public String message;
    public LatLng location;
    public boolean success;
    /**
     * Starts as an empty list, so callers can add cabs without a null check.
     */
    public List<Order> cabs = new ArrayList<Order>();
}
