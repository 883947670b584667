/* Stand-in for the AMap map SDK: the map model behind a MapView (nothing is rendered). */
package com.amap.api.maps;

import android.location.Location;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, the markers, polygons and polylines on the map, and the listeners. Every
 * camera move (by the app or by the user) calls onCameraChange and then onCameraChangeFinish with
 * the new position, before the call returns.
 */
public class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private int markerCount;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener mapClickListener;

    AMap(MapView view) {
        this.view = view;
        Location here = Places.fallbackPosition();
        camera = new CameraPosition(new LatLng(here.getLatitude(), here.getLongitude()), 10);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            moveTo(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
                    fitZoom(sw, ne, update.padding));
        } else {
            moveTo(update.target != null ? update.target : camera.target,
                    Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        }
    }

    /** Nothing is drawn: the style is not kept. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /**
     * Turning the my-location layer on locates the device (GPS provider of the platform's
     * LocationManager, or the stand-in's fallback point when it has no fix) and centres on it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            Location here = Places.devicePosition(view.getContext());
            moveTo(new LatLng(here.getLatitude(), here.getLongitude()), camera.zoom);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (++markerCount), options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers now on the map. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in only (for tests): the polygons now on the map. */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** Stand-in only (for tests): the polylines now on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Stand-in only: plays the user tapping a marker (a physical event, so tests and tries call
     * this). A marker no longer on the map cannot be tapped. Returns what the listener returns.
     */
    public boolean performMarkerClick(Marker marker) {
        return markers.contains(marker) && markerListener != null && markerListener.onMarkerClick(marker);
    }

    /** Stand-in only: plays the user tapping the map at a point (a physical event). */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * Stand-in only: plays the user panning and/or pinching the map to a new centre and zoom (a
     * physical event); the listener hears it as any camera move.
     */
    public void performUserMove(LatLng target, float zoom) {
        moveTo(target, zoom);
    }

    private void moveTo(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(3, Math.min(19, zoom)));
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /** Largest zoom at which the box fits the view less the padding (256-pixel Mercator tiles). */
    private float fitZoom(LatLng sw, LatLng ne, int padding) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        int w = (view.getWidth() > 0 ? view.getWidth() : dm.widthPixels) - 2 * padding;
        int h = (view.getHeight() > 0 ? view.getHeight() : dm.heightPixels) - 2 * padding;
        double dx = (ne.longitude - sw.longitude) / 360;
        double dy = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
        double scale = Math.min(w / (256 * dx), h / (256 * dy));
        return (float) (Math.log(scale) / Math.log(2));
    }

    private static double mercatorY(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
