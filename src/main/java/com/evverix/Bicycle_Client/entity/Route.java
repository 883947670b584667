/*
 * Track point with text coordinates; parse both before building a map point.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 骑行轨迹上的一个点，经纬度为数字字符串。
 */
public class Route {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
