// Stand-in for the face SDK's LansatecSDK: it holds no detection engine, and cwInit refuses every licence.
package cn.lansatec;

import android.content.Context;

import cn.lansatec.callback.FaceInfoCallback;

public class LansatecSDK {

    /** cwInit's result when the licence is refused; 0 would mean success. */
    public static final int CW_LICENCE_REFUSED = -1;

    public enum DetectType {
        REATIME_ANALYZE
    }

    private FaceInfoCallback faceInfoCallback;
    private int operator;
    private DetectType workType;

    public LansatecSDK() {
    }

    /** Checks the licence and sets up the detector. The stand-in refuses every licence. */
    public int cwInit(Context context, String licence) {
        return CW_LICENCE_REFUSED;
    }

    public void cwFaceInfoCallback(FaceInfoCallback callback) {
        faceInfoCallback = callback;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setWorkType(DetectType type) {
        workType = type;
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
        faceInfoCallback = null;
    }
}
