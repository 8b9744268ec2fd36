// Stand-in for the Baidu Map/Location/Search SDK (not served): a child point of a suggestion.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiChildrenInfo {
    public LatLng location;
}
