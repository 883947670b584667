/* Stand-in for the AMap map SDK: map control settings. */
package com.amap.api.maps;

/** The stand-in draws no controls and takes no gestures: the flags are not kept. */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
