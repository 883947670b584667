/* Stand-in for the AMap map SDK: map control settings. */
package com.amap.api.maps;

/** Keeps the flags; the stand-in draws no controls and takes no gestures. */
public class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean rotateGesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
