// Stand-in for the Play services GoogleMap: the published names over the in-memory map c.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap extends c {
    public interface OnCameraChangeListener extends c.a_2 {
        void onCameraChange(CameraPosition position);

        @Override
        default void a(CameraPosition position) {
            onCameraChange(position);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public OnMarkerClickListener markerClickListener;

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        return a(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return a(options);
    }
}
