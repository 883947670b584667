/*
 * Read-only holder filled from server JSON; it has no setters, so only deserialization sets it.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 运营区域边界上的一个点，经纬度为数字字符串。
 */
public class AreaData {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
