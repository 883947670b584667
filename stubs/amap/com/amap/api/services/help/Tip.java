/* Stand-in for the AMap search SDK: one input tip (a named place). */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class Tip {
    private final Places.Place place;

    public Tip(Places.Place place) {
        this.place = place;
    }

    public String getPoiID() {
        return place.poiId;
    }

    public String getName() {
        return place.name;
    }

    /** Street and number. */
    public String getAddress() {
        return place.street + place.streetNum;
    }

    public String getAdcode() {
        return place.adcode;
    }

    /** Province, city and district. */
    public String getDistrict() {
        return Places.PROVINCE + Places.CITY + place.district;
    }

    public String getTypeCode() {
        return place.typeCode;
    }

    public LatLonPoint getPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }
}
