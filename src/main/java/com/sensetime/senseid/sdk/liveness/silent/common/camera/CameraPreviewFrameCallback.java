/*
 * Forwards each camera preview frame, with cameraUtil.frameInfo, to the listener held by
 * CameraUtil and then calls its addCallbackBuffer; when no listener is set the frame is dropped
 * and neither call is made.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.camera;

import android.hardware.Camera;

final class CameraPreviewFrameCallback
    implements android.hardware.Camera.PreviewCallback
{

    private CameraUtil cameraUtil;

    CameraPreviewFrameCallback(CameraUtil util)
    {
        cameraUtil = util;
    }

    @Override
    public final void onPreviewFrame(byte data[], Camera camera)
    {
        if(cameraUtil.cameraListener != null)
        {
            cameraUtil.cameraListener.onCameraDataFetched(data, cameraUtil.frameInfo);
            cameraUtil.addCallbackBuffer();
        }
    }
}
