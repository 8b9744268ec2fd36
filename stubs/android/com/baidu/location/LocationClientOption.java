// Stand-in for the Baidu Map/Location/Search SDK (not served): options of LocationClient.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
