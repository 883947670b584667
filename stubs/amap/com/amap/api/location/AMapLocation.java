/* Stand-in for the AMap location SDK: a position fix with its address parts. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Places;

/** A platform fix with the address parts of the nearest named place of the stand-in's table. */
public class AMapLocation extends Location {
    private final Places.Place place;

    public AMapLocation(Location fix) {
        super(fix);
        place = Places.nearest(fix.getLatitude(), fix.getLongitude());
    }

    public String getCity() {
        return Places.CITY;
    }

    public String getDistrict() {
        return place.district;
    }

    public String getStreet() {
        return place.street;
    }

    public String getStreetNum() {
        return place.streetNum;
    }
}
