package com.evverix.Bicycle_Client.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route on the map as one line from the start point along the path's steps to the
 * end point. Set the path and points, then addToMap; removeFromMap takes the line off again.
 */
public class WalkRouteOverlay {

    private final AMap aMap;
    private WalkPath walkPath;
    private LatLng startPoint;
    private LatLng endPoint;
    private final List<LatLng> points = new ArrayList<>();
    private Polyline polyline;

    public WalkRouteOverlay(Context context, AMap aMap) {
        this.aMap = aMap;
    }

    public void setWalkPath(WalkPath walkPath) {
        this.walkPath = walkPath;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public void addToMap() {
        points.clear();
        if (startPoint != null) {
            points.add(startPoint);
        }
        if (walkPath != null && walkPath.getSteps() != null) {
            for (WalkStep step : walkPath.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    points.add(AMapServicesUtil.convertToLatLng(point));
                }
            }
        }
        if (endPoint != null) {
            points.add(endPoint);
        }
        if (points.size() > 1) {
            polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(Color.parseColor("#6db74d")));
        }
    }

    /**
     * Takes the drawn route off the map; safe when nothing was drawn.
     */
    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        points.clear();
    }

    /**
     * Moves the camera so that the whole drawn route is in view.
     */
    public void zoomToSpan() {
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
