/* Stand-in for the AMap location SDK: the location client. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Options change nothing here: see AMapLocationClientOption. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Reports the device position once, on the main looper after this call returns: the GPS
     * provider's last fix from the platform LocationManager, or the stand-in's fallback point.
     */
    public void startLocation() {
        final AMapLocation fix = new AMapLocation(Places.devicePosition(context));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }
}
