// Stand-in for the OCR/face SDK's OcrCameraActivity; only its result key is used.
package cn.lansatec.libproject;

import android.app.Activity;

public class OcrCameraActivity extends Activity {

    /** Result extra: path of the captured card image. */
    public static final String FILEPATH_KEY = "filepath";
}
