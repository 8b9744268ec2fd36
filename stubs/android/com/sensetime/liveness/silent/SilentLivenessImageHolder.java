// Stand-in for the liveness SDK's SilentLivenessImageHolder (the face image of the last passed detection).
package com.sensetime.liveness.silent;

import android.graphics.Bitmap;

public final class SilentLivenessImageHolder {

    private static Bitmap imageData;

    private SilentLivenessImageHolder() {
    }

    /**
     * Never assigned here, so always null.
     */
    public static Bitmap getImageData() {
        return imageData;
    }
}
