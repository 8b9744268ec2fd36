// Stand-in for the Baidu Map/Location/Search SDK (not served): answers reverse geocoding with an address and POIs made from the point itself, as no map service is available.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Locale;

public class GeoCoder {
    /** The only area this stand-in knows (Hohhot). */
    private static final String CITY = "呼和浩特市";
    private static final int ADCODE = 150100;
    private static final double METRES_PER_DEGREE = 111320;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Posts the result to the listener; false when there is no point or no listener. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (option == null || option.location == null || target == null) {
            return false;
        }
        final ReverseGeoCodeResult result = build(option.location, option.radius);
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult build(LatLng point, int radius) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        // Every point gets this same city and adcode, wherever it lies; Baidu's GeoCoder reports
        // the district the point is actually in.
        result.adcode = ADCODE;
        result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
        result.addressDetail.city = CITY;
        result.address = CITY + describe(point);
        // Three POIs north, east and south of the point, half the radius away.
        double dLat = radius / 2.0 / METRES_PER_DEGREE;
        double dLng = dLat / Math.max(0.01, Math.cos(Math.toRadians(point.latitude)));
        LatLng[] spots = {
                new LatLng(point.latitude + dLat, point.longitude),
                new LatLng(point.latitude, point.longitude + dLng),
                new LatLng(point.latitude - dLat, point.longitude)};
        String[] directions = {"北", "东", "南"};
        result.poiList = new ArrayList<>();
        for (int i = 0; i < spots.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.location = spots[i];
            // Names are made up from the city, a direction and half the radius (for example, 北500米
            // at the default 1000 m), whereas Baidu's service returns real nearby places.
            poi.name = CITY + directions[i] + (radius / 2) + "米";
            poi.address = CITY + describe(spots[i]);
            result.poiList.add(poi);
        }
        return result;
    }

    private static String describe(LatLng point) {
        return String.format(Locale.US, "(北纬%.5f, 东经%.5f)", point.latitude, point.longitude);
    }
}
