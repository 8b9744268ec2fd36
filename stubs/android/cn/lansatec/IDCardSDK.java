// Stand-in for the face SDK's IDCardSDK; only its version is asked for.
package cn.lansatec;

import android.content.Context;

public class IDCardSDK {

    private static volatile IDCardSDK instance;

    private IDCardSDK() {
    }

    public static IDCardSDK getInstance(Context context) {
        if (instance == null) {
            synchronized (IDCardSDK.class) {
                if (instance == null) {
                    instance = new IDCardSDK();
                }
            }
        }
        return instance;
    }

    public String cwGetVersion() {
        return "unavailable";
    }
}
