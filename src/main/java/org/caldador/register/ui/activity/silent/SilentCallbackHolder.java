/*
 * Keeps in one static field the callback that receives an activity and a bitmap when a liveness
 * image is ready.
 */
package org.caldador.register.ui.activity.silent;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 活体检测图片回调的持有类
 */
public class SilentCallbackHolder {

    public interface BitmapCallback{
        void onImageReady(Activity activity, Bitmap data);
    }

    public static BitmapCallback callback;
}
