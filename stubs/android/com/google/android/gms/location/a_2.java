// Stand-in for the Play services location client under its obfuscated name: connects at once and reads the device's last known fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.b;

public class a_2 {
    private final Context context;
    private final b.a_2 callbacks;
    public boolean connected;

    public a_2(Context context, b.a_2 callbacks, b.b_2 failureListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void b() {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            callbacks.a(null);
        });
    }

    public Location a() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return gps == null || (network != null && network.getTime() > gps.getTime()) ? network : gps;
    }

    public void c() {
        connected = false;
    }
}
