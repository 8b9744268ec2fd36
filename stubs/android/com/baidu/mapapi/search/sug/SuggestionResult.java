// Stand-in for the Baidu Map/Location/Search SDK (not served): the places suggested for a keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiChildrenInfo;

import java.util.List;

public class SuggestionResult {
    /** 0 when the search succeeded. */
    public int status;
    public List<SuggestionInfo> allSuggestions;

    public static class SuggestionInfo {
        public String key;
        public String address;
        public LatLng pt;
        public List<PoiChildrenInfo> poiChildrenInfoList;
    }
}
