/*
 * Trip detail envelope. Because route may be empty, draw the track only when it has points.
 */
package com.evverix.Bicycle_Client.entity;

import java.util.ArrayList;

/**
 * 行程详情：detail 为行程信息，route 为轨迹点（可为空列表）。
 */
public class TripDetailsData {
    private TripDetail detail;
    private ArrayList<Route> route;

    public TripDetail getDetail() {
        return detail;
    }

    public ArrayList<Route> getRoute() {
        return route;
    }
}
