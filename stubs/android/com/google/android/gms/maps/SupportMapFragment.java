// Stand-in for the Play services SupportMapFragment: a framework Fragment holding an in-memory GoogleMap, its view a plain View.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Never null in this stub; Play services can return null while the map is not ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}
