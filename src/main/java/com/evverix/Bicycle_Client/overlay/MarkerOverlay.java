package com.evverix.Bicycle_Client.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers it puts on the map, so that they can all be taken off again.
 */
public class MarkerOverlay {

    private final AMap aMap;
    private final List<Marker> markers = new ArrayList<>();

    public MarkerOverlay(Context context, AMap aMap) {
        this.aMap = aMap;
    }

    public Marker addMarker(LatLng position) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(position));
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every marker added so far; does nothing when there is none.
     */
    public void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
