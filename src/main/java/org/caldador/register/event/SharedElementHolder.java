/*
 * Holds a single static callback that receives an Activity with front and back Bitmaps; each
 * assignment replaces the one before.
 */
package org.caldador.register.event;

import android.app.Activity;
import android.graphics.Bitmap;

public class SharedElementHolder {

    public static ElementCallback callback;

    public interface ElementCallback {
        void onShared(Activity activity, Bitmap front, Bitmap back);
    }

}
