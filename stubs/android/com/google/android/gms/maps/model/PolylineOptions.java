// Stand-in for the Play services PolylineOptions: keeps width, colour, points and whether the line is geodesic.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    /**
     * width and color start at zero here; Play services defaults them to width 10 and opaque
     * black.
     */
    public float width;
    public int color;
    public boolean geodesic;

    public PolylineOptions width(float value) {
        width = value;
        return this;
    }

    public PolylineOptions color(int value) {
        color = value;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> values) {
        for (LatLng point : values) points.add(point);
        return this;
    }

    public PolylineOptions geodesic(boolean value) {
        geodesic = value;
        return this;
    }
}
