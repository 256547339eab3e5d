// Stand-in for the Play services LatLng: a point.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude, longitude;

    /**
     * Keeps the values as given; the Play services LatLng clamps latitude to ±90 and wraps
     * longitude into −180 to 180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
