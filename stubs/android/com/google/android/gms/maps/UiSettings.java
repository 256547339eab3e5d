// Stand-in for the Play services UiSettings: keeps the map controls the code sets.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean zoomControlsEnabled, myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
