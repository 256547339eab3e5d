// Stand-in for the Play services LatLng: a point, its coordinates also under the obfuscated names a and b.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude, longitude, a, b;

    public LatLng(double latitude, double longitude) {
        this.latitude = a = latitude;
        this.longitude = b = longitude;
    }
}
