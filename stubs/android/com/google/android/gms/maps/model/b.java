// Stand-in for the Play services BitmapDescriptorFactory under its obfuscated name.
package com.google.android.gms.maps.model;

public class b extends BitmapDescriptorFactory {
    public static BitmapDescriptor a(int resourceId) {
        return fromResource(resourceId);
    }
}
