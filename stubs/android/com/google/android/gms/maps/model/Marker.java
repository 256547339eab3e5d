// Stand-in for the Play services Marker: a marker on the in-memory map; it can be removed or hidden.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    public final MarkerOptions options;
    /**
     * Starts visible whatever the options say, while Play services takes visibility from the
     * options.
     */
    public boolean visible = true;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
