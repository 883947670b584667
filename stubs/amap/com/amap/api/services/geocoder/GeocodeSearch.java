/* Stand-in for the AMap search SDK: reverse geocoding from the stand-in's table of places. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main looper, after this call returns, with code 1000 and the address of the
     * nearest named place: province, city, district, street, then the place's name, or, when it is
     * farther than the query radius, its distance from that place.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        Places.Place near = Places.nearest(p.getLatitude(), p.getLongitude());
        int metres = Math.round(near.distanceTo(p.getLatitude(), p.getLongitude()));
        String address = Places.PROVINCE + Places.CITY + near.district + near.street
                + (metres <= query.getRadius() ? near.name : "(距" + near.name + "约" + metres + "米)");
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }
}
