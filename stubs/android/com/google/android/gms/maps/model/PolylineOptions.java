// Stand-in for the Play services PolylineOptions: keeps width, colour, points and the flag set by a(boolean).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    public float width;
    public int color;
    public boolean a;

    public PolylineOptions a(float value) {
        width = value;
        return this;
    }

    public PolylineOptions color(int value) {
        color = value;
        return this;
    }

    public PolylineOptions a(int value) {
        return color(value);
    }

    public PolylineOptions a(Iterable<LatLng> values) {
        for (LatLng point : values) points.add(point);
        return this;
    }

    public PolylineOptions a(boolean value) {
        a = value;
        return this;
    }
}
