/* Stand-in for the AMap map SDK: a polygon on the map. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final PolygonOptions options;
    private final List<Polygon> map;

    /** Made by AMap.addPolygon; {@code map} is the map's polygon list. */
    public Polygon(PolygonOptions options, List<Polygon> map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    /** Shown: added visible and not removed since. */
    public boolean isVisible() {
        return options.visible && map.contains(this);
    }

    public void remove() {
        map.remove(this);
    }
}
