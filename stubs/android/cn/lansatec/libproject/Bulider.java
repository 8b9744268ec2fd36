// Stand-in for the OCR/face SDK's Bulider: settings and callbacks handed to its liveness and ID-card
// OCR screens. It has no camera and no detection engine: its starts check the licence as
// LansatecSDK.cwInit does, which always refuses, and show that refusal.
package cn.lansatec.libproject;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import cn.lansatec.LansatecSDK;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.callback.LiveResultCallback;

public class Bulider {

    /** Licence text the demo passes to LansatecSDK.cwInit. */
    public static String licence;
    /** Folder the last detection's images were written to. */
    public static String publicFilePath;
    /** Kept statically, as the SDK's own screens call them back once detection ends. */
    public static LiveResultCallback liveFinished;
    public static IDCardOcrResultCallback idCardOcrFinished;

    private List<Integer> actions;
    private int liveCount;
    private int liveTime;
    private int liveLevel;
    private float faceThreshold;
    private boolean autoRotate;
    private String server, appId, appSecret;

    public Bulider() {
    }

    /** Action ids to ask for; liveCount of them are asked. */
    public Bulider setActions(List<Integer> actions, int liveCount) {
        this.actions = actions;
        this.liveCount = liveCount;
        return this;
    }

    /** Seconds the detection may run, its liveness level, and the face quality threshold (0 - 1). */
    public Bulider setDetect(int liveTime, int liveLevel, float faceThreshold, boolean autoRotate) {
        this.liveTime = liveTime;
        this.liveLevel = liveLevel;
        this.faceThreshold = faceThreshold;
        this.autoRotate = autoRotate;
        return this;
    }

    /** The face server that checks liveness online; without it the check stays on the device. */
    public Bulider setServer(String server, String appId, String appSecret) {
        this.server = server;
        this.appId = appId;
        this.appSecret = appSecret;
        return this;
    }

    public Bulider setLiveFinished(LiveResultCallback callback) {
        liveFinished = callback;
        return this;
    }

    public Bulider setIDCardOCRFinished(IDCardOcrResultCallback callback) {
        idCardOcrFinished = callback;
        return this;
    }

    /** Opens liveness detection; liveFinished gets its result. */
    public void startLive(Activity activity) {
        checkLicence(activity);
    }

    /** Opens ID-card OCR; idCardOcrFinished gets its result. */
    public void startIDCardOcr(Activity activity) {
        checkLicence(activity);
    }

    /** The licence is checked before the camera is opened; a refused one ends the start with its error code. */
    private void checkLicence(Activity activity) {
        int ret = new LansatecSDK().cwInit(activity, licence);
        if (ret != 0) {
            new AlertDialog.Builder(activity)
                    .setMessage("授权验证失败，错误码：" + ret)
                    .setPositiveButton("确定", null)
                    .show();
        }
    }
}
