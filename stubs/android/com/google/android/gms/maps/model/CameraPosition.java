// Stand-in for the Play services CameraPosition: target (also named a) and zoom.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target, a;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = a = target;
        this.zoom = zoom;
    }
}
