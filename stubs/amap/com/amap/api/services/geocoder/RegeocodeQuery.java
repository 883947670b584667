/* Stand-in for the AMap search SDK: a reverse-geocode question. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    /** {@code latLonType} names the coordinate system ("autonavi"); the stand-in has only one. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    /** Metres around the point within which a named place counts as the point's place. */
    public float getRadius() {
        return radius;
    }
}
