// Stand-in for the Baidu Map/Location/Search SDK (not served): a location fix reported by LocationClient.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    float direction;
    String city;
    String locationDescribe;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    /** Null unless the client's option asks for the address. */
    public String getCity() {
        return city;
    }

    /** Null unless the client's option asks for the address. */
    public String getLocationDescribe() {
        return locationDescribe;
    }
}
