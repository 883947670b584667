/* Stand-in for the AMap location SDK: a position fix with its address parts. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Places;

/**
 * A platform fix with the address parts of the nearest named place of the stand-in's table, or a
 * failed fix: an error code and empty address parts, as the SDK delivers one.
 */
public class AMapLocation extends Location {
    private final Places.Place place;
    private final int errorCode;

    public AMapLocation(Location fix) {
        super(fix);
        place = Places.nearest(fix.getLatitude(), fix.getLongitude());
        errorCode = 0;
    }

    public AMapLocation(int errorCode) {
        super("lbs");
        place = null;
        this.errorCode = errorCode;
    }

    /** 0 for a fix; 12 when the app may not read the location. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return place == null ? "" : Places.CITY;
    }

    public String getDistrict() {
        return place == null ? "" : place.district;
    }

    public String getStreet() {
        return place == null ? "" : place.street;
    }

    public String getStreetNum() {
        return place == null ? "" : place.streetNum;
    }
}
