/* Stand-in for the AMap location SDK: location options. */
package com.amap.api.location;

/** The stand-in reads one platform provider and reports once, whatever the options say. */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
