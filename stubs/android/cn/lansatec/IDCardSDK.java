// Stand-in for the face SDK's IDCardSDK; only its version is asked for.
package cn.lansatec;

import android.content.Context;

public class IDCardSDK {

    private static final IDCardSDK INSTANCE = new IDCardSDK();

    private IDCardSDK() {
    }

    public static IDCardSDK getInstance(Context context) {
        return INSTANCE;
    }

    public String cwGetVersion() {
        return "unavailable";
    }
}
