// Stand-in for the liveness SDK's CameraPreviewView (the surface the preview is shown on).
package com.sensetime.senseid.sdk.liveness.silent.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreviewView extends SurfaceView {

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
