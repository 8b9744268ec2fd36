// Stand-in for the Baidu Map/Location/Search SDK (not served): the address and nearby POIs of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
    public String address;
    public int adcode;
    public AddressComponent addressDetail;
    public List<PoiInfo> poiList;

    public static class AddressComponent {
        public String city;
    }
}
