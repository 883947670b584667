/*
 * Stand-in for the AMap SDKs, a helper of its own (not an SDK class): the small table of named
 * places around Ningbo that the search and location stand-ins answer from, and the device position.
 */
package com.amap.api.services.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class Places {
    public static final String PROVINCE = "浙江省";
    public static final String CITY = "宁波市";

    /** One named place: POI id, name, type code, district, adcode, street, number, lat, lon. */
    public static class Place {
        public final String poiId, name, typeCode, district, adcode, street, streetNum;
        public final double latitude, longitude;

        Place(String poiId, String name, String typeCode, String district, String adcode,
              String street, String streetNum, double latitude, double longitude) {
            this.poiId = poiId;
            this.name = name;
            this.typeCode = typeCode;
            this.district = district;
            this.adcode = adcode;
            this.street = street;
            this.streetNum = streetNum;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Metres from this place to a point. */
        public float distanceTo(double lat, double lon) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(lat, lon));
        }
    }

    public static final Place[] ALL = {
            new Place("NB0001", "天一广场", "060101", "海曙区", "330203", "中山东路", "188号", 29.8711, 121.5530),
            new Place("NB0002", "宁波站", "150200", "海曙区", "330203", "南站东路", "1号", 29.8635, 121.5375),
            new Place("NB0003", "鼓楼", "110200", "海曙区", "330203", "公园路", "1号", 29.8740, 121.5470),
            new Place("NB0004", "月湖公园", "110101", "海曙区", "330203", "偃月街", "2号", 29.8690, 121.5405),
            new Place("NB0005", "天一阁博物馆", "140100", "海曙区", "330203", "天一街", "10号", 29.8725, 121.5375),
            new Place("NB0006", "宁波栎社国际机场", "150104", "海曙区", "330203", "机场路", "1号", 29.8265, 121.4620),
            new Place("NB0007", "老外滩", "110200", "江北区", "330205", "中马路", "8号", 29.8785, 121.5570),
            new Place("NB0008", "宁波大学", "141201", "江北区", "330205", "风华路", "818号", 29.9085, 121.6355),
            new Place("NB0009", "慈城古县城", "110200", "江北区", "330205", "解放路", "1号", 29.9720, 121.4510),
            new Place("NB0010", "宁波文化广场", "140000", "鄞州区", "330212", "宁穿路", "1901号", 29.8725, 121.6045),
            new Place("NB0011", "宁波博物馆", "140100", "鄞州区", "330212", "首南中路", "1000号", 29.8145, 121.5425),
            new Place("NB0012", "鄞州万达广场", "060101", "鄞州区", "330212", "四明中路", "999号", 29.8215, 121.5580),
            new Place("NB0013", "招宝山", "110200", "镇海区", "330211", "招宝山路", "1号", 29.9655, 121.7180),
    };

    public static Place nearest(double lat, double lon) {
        Place best = ALL[0];
        for (Place p : ALL) {
            if (p.distanceTo(lat, lon) < best.distanceTo(lat, lon)) {
                best = p;
            }
        }
        return best;
    }

    /** Where the device is taken to be when the GPS provider has no fix: the first place. */
    public static Location fallbackPosition() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(ALL[0].latitude);
        l.setLongitude(ALL[0].longitude);
        return l;
    }

    /** The GPS provider's last fix from the platform LocationManager, else the fallback. */
    public static Location devicePosition(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l != null) {
                return l;
            }
        } catch (SecurityException e) {
            // no location permission: treated as no fix
        }
        return fallbackPosition();
    }
}
