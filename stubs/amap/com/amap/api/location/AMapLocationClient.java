/* Stand-in for the AMap location SDK: the location client. */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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

    /** Releases the client: no fix is reported after this. */
    public void onDestroy() {
        listener = null;
    }

    /**
     * Reports the device position once, on the main looper after this call returns: the GPS
     * provider's last fix from the platform LocationManager, or the stand-in's fallback point;
     * without the location permission, a failed fix with the SDK's code 12.
     */
    public void startLocation() {
        final AMapLocation fix = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ? new AMapLocation(Places.devicePosition(context)) : new AMapLocation(12);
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
