/*
 * Read-only holder filled from the server's JSON. Latitude and longitude arrive as text and must
 * be parsed before use as coordinates.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 收藏地址，rank 为 1 的放在第一个位置。
 */
public class AddressResult {
    private int id;
    /**
     * Ordering key for the saved list.
     */
    private int rank;
    private String name;
    private String address;
    private String latitude;
    private String longitude;

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
