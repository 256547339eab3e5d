// Stand-in for the Play services Polyline: a line on the in-memory map; it can be removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
    public final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
