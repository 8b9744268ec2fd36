// Stand-in for the Baidu Map/Location/Search SDK (not served): result of forward geocoding (never produced here; the callers only receive it).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
