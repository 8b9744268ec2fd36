// Stand-in for the Baidu Map/Location/Search SDK (not served): reports one fixed location (Hohhot city centre), as no positioning service is available.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double LATITUDE = 40.8424;
    private static final double LONGITUDE = 111.7490;
    private static final String CITY = "呼和浩特市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /** Posts the fix to the listeners registered when it is delivered. */
    public void start() {
        final BDLocation location = new BDLocation();
        location.latitude = LATITUDE;
        location.longitude = LONGITUDE;
        location.radius = 30f;
        location.direction = 0f;
        if (option.needAddress) {
            location.city = CITY;
            location.locationDescribe = "在" + CITY + "中心附近";
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Stops locating: a fix not yet delivered is dropped. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
