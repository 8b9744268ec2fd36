// Stand-in for the face SDK's LansatecSDK: it holds no detection engine, and cwInit refuses every licence.
package cn.lansatec;

import android.content.Context;

import cn.lansatec.callback.FaceInfoCallback;

public class LansatecSDK {

    /** cwInit's result when the licence is refused; 0 would mean success. */
    private static final int CW_LICENCE_REFUSED = -1;

    public enum DetectType {
        REATIME_ANALYZE
    }

    public LansatecSDK() {
    }

    /** Checks the licence and sets up the detector. The stand-in refuses every licence. */
    public int cwInit(Context context, String licence) {
        return CW_LICENCE_REFUSED;
    }

    /** No detector runs, so the callback is never called and need not be kept. */
    public void cwFaceInfoCallback(FaceInfoCallback callback) {
    }

    /** Detector settings: with no detector they have nothing to set. */
    public void setOperator(int operator) {
    }

    public void setWorkType(DetectType type) {
    }

    /** Frames reach no detector: cwInit never succeeds, so they are dropped. */
    public void cwPushFrame(byte[] yuv, int width, int height, int backOrFront, int statusBarHeight, int curScreen) {
    }

    public String cwGetVersionInfo() {
        return "unavailable";
    }

    /** Nothing was set up, so there is nothing to release. */
    public void cwReleaseDetector() {
    }

    public void cwDestory() {
    }
}
