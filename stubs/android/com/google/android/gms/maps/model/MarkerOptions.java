// Stand-in for the Play services MarkerOptions: keeps what the code sets.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;
    /**
     * visible starts false here, unlike the Play services default of true; Marker ignores it
     * anyway.
     */
    public boolean draggable, visible;

    public MarkerOptions position(LatLng value) {
        position = value;
        return this;
    }

    public MarkerOptions title(String value) {
        title = value;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor value) {
        icon = value;
        return this;
    }

    public MarkerOptions draggable(boolean value) {
        draggable = value;
        return this;
    }

    public MarkerOptions visible(boolean value) {
        visible = value;
        return this;
    }
}
