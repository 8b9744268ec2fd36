// Stand-in for the Baidu Map/Location/Search SDK (not served): the map view; it holds a BaiduMap but draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background, so there is nothing to resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Stops status callbacks into the destroyed screen. */
    public void onDestroy() {
        map.setOnMapStatusChangeListener(null);
    }
}
