package com.quasavio.model2;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.model.Order;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo {
    public String name;
    public LatLng location;
    public boolean visible;
    /**
     * Starts as an empty list, so callers can add points without a null check.
     */
    public List<Order> routePoints = new ArrayList<Order>();
}
