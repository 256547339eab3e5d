// Stand-in for the Play services map under its obfuscated name: an in-memory map keeping markers, polylines, camera and listeners (no renderer).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class c {
    public interface a_2 {
        void a(CameraPosition position);
    }

    public static class UiSettings {
        public boolean a, b;

        public void a(boolean value) {
            a = value;
        }

        public void b(boolean value) {
            b = value;
        }
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public CameraPosition camera;
    public boolean myLocationEnabled;
    public a_2 cameraListener;

    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings c() {
        return uiSettings;
    }

    public void a(a_2 listener) {
        cameraListener = listener;
    }

    public void b() {
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera; as after a real move, the camera listener hears of it once the main thread is free. */
    public void a(CameraPosition update) {
        camera = update;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraListener != null && camera == update) cameraListener.a(camera);
        });
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline a(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines);
        polylines.add(line);
        return line;
    }
}
