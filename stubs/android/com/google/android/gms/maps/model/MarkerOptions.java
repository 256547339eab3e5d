// Stand-in for the Play services MarkerOptions: keeps what the code sets (a and b are the two flags set by their obfuscated setters).
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;
    public boolean a, b;

    public MarkerOptions position(LatLng value) {
        position = value;
        return this;
    }

    public MarkerOptions a(LatLng value) {
        return position(value);
    }

    public MarkerOptions a(String value) {
        title = value;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor value) {
        icon = value;
        return this;
    }

    public MarkerOptions a(BitmapDescriptor value) {
        return icon(value);
    }

    public MarkerOptions a(boolean value) {
        a = value;
        return this;
    }

    public MarkerOptions b(boolean value) {
        b = value;
        return this;
    }
}
