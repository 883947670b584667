/*
 * Process-wide holder for the current device object, shared through one static field.
 */
package com.evverix.Bicycle_Client.utils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

/**
 * 机智云共享状态：当前订阅的车锁设备。
 */
public class JzyConstants {
    /**
     * Null until some caller assigns it; any class can read or replace it.
     */
    public static GizWifiDevice device;
}
