// Stand-in for the Baidu Map/Location/Search SDK (not served): answers with places named after the keyword in the requested city, as no map service is available.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiChildrenInfo;

import java.util.ArrayList;

public class SuggestionSearch {
    /** Suggested points are placed around the only centre this stand-in knows (Hohhot). */
    private static final double CENTRE_LATITUDE = 40.8424;
    private static final double CENTRE_LONGITUDE = 111.7490;
    private static final int COUNT = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Posts the result to the listener; a blank keyword gets an empty list. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || listener == null) {
            return false;
        }
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        String city = option.city == null ? "" : option.city;
        final SuggestionResult result = new SuggestionResult();
        result.status = 0;
        result.allSuggestions = new ArrayList<>();
        for (int i = 1; keyword.length() > 0 && i <= COUNT; i++) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = keyword + (i == 1 ? "" : "(" + i + ")");
            info.address = city + keyword + i + "号";
            // Points ignore the requested city: suggestion i sits 0.002° × i north-east of the
            // fixed centre, so i = 2 gives 40.8464, 111.7530. Baidu returns real places in that
            // city.
            info.pt = new LatLng(CENTRE_LATITUDE + 0.002 * i, CENTRE_LONGITUDE + 0.002 * i);
            info.poiChildrenInfoList = new ArrayList<PoiChildrenInfo>();
            result.allSuggestions.add(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped when destroy() came first.
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
