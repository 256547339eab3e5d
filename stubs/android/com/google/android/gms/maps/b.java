// Stand-in for the Play services camera update factory under its obfuscated name: an update is the camera position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class b {
    public static CameraPosition a(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
