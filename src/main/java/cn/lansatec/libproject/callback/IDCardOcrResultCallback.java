/*
 * Callback receiving the activity and two JSON objects once ID card OCR detection finishes.
 */
package cn.lansatec.libproject.callback;

import android.app.Activity;

import org.json.JSONObject;

public interface IDCardOcrResultCallback {

    void onIDCardOcrDetFinished(Activity activity, JSONObject result, JSONObject resultImg);
}
