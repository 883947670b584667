/*
 * Nearby bike holder. Unlike the other point types here, its coordinates arrive as numbers, not
 * text.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 附近的单车。
 */
public class NearBikeResult {
    private String bike_no;
    private double latitude;
    private double longitude;

    public String getBike_no() {
        return bike_no;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
