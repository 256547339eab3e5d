// Stand-in for the Play services Polyline: a line on the in-memory map; a() removes it.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline extends k {
    public final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public void a() {
        map.remove(this);
    }
}
