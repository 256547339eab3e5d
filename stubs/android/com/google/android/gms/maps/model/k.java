// Stand-in for the Play services Polyline under its obfuscated name: the type every polyline on the map has.
package com.google.android.gms.maps.model;

public abstract class k {
}
