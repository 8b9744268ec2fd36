// Stand-in for the OCR/face SDK's Bulider (settings and callbacks handed to its detection screens).
package cn.lansatec.libproject;

import cn.lansatec.libproject.callback.IDCardOcrResultCallback;

public class Bulider {

    /** Licence text the demo passes to LansatecSDK.cwInit. */
    public static String licence;
    /** Folder the last detection's images were written to. */
    public static String publicFilePath;

    public Bulider() {
    }

    /** The stand-in runs no ID-card OCR flow, so nothing calls the callback back and it is not kept. */
    public Bulider setIDCardOCRFinished(IDCardOcrResultCallback callback) {
        return this;
    }
}
