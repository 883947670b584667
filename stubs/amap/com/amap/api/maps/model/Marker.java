/* Stand-in for the AMap map SDK: a marker on the map. */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final String id;
    private final MarkerOptions options;
    private final List<Marker> map;

    /** Made by AMap.addMarker; {@code map} is the map's marker list. */
    public Marker(String id, MarkerOptions options, List<Marker> map) {
        this.id = id;
        this.options = options;
        this.map = map;
    }

    /** Unique on its map ("Marker1", "Marker2", ...). */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void remove() {
        map.remove(this);
    }
}
