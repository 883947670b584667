// Stand-in for the Gizwits cloud SDK's GizWifiDevice: a bike lock. Its answers are posted to the
// main looper and go to the device listener that is set when they arrive.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice {

    private final String did;
    private GizWifiDeviceListener listener;
    private GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    /** the lock's state: true while open */
    private boolean open;

    GizWifiDevice(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return netStatus;
    }

    /** Subscribing makes the lock controllable; it then pushes its status (sn 0). */
    public void setSubscribe(String productSecret, final boolean subscribed) {
        netStatus = subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
        GizWifiSDK.post(() -> {
            if (listener != null) {
                listener.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, subscribed);
            }
        });
        if (subscribed) {
            getDeviceStatus();
        }
    }

    /** One status report {data:{LockStatus:open}} with sn 0. */
    public void getDeviceStatus() {
        send(data("LockStatus", open), 0);
    }

    /** Acknowledges with the command's sn; {LockSwitch:true} then opens the lock: {data:{LockChange:1}}, sn 0. */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        send(new ConcurrentHashMap<String, Object>(), sn);
        if (Boolean.TRUE.equals(data.get("LockSwitch")) && !open) {
            open = true;
            send(data("LockChange", 1), 0);
        }
    }

    /**
     * Not in the real SDK: plays the physical event of the rider pushing the lock shut by hand
     * (for tests and tries). The lock then reports {data:{LockChange:2}} with sn 0.
     */
    public void closeLockByHand() {
        open = false;
        send(data("LockChange", 2), 0);
    }

    private static ConcurrentHashMap<String, Object> data(String key, Object value) {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        data.put(key, value);
        ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
        dataMap.put("data", data);
        return dataMap;
    }

    private void send(final ConcurrentHashMap<String, Object> dataMap, final int sn) {
        GizWifiSDK.post(() -> {
            if (listener != null) {
                listener.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, dataMap, sn);
            }
        });
    }
}
