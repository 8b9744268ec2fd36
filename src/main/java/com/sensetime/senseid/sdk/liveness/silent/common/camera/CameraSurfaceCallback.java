/*
 * Ties a preview surface's lifecycle to CameraUtil: on creation it opens the front or back camera
 * on that holder, then sets the preview view's display orientation from cameraUtil.previewSize,
 * read after openCamera returns, and the stored rotation. On destruction it releases the camera;
 * size changes are ignored.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.camera;

import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback
{

    private CameraUtil cameraUtil;
    private boolean frontCamera;
    private CameraPreviewView previewView;
    private int rotation;

    CameraSurfaceCallback(CameraUtil util, boolean frontCamera, CameraPreviewView cameraPreviewView, int rotation)
    {
        cameraUtil = util;
        this.frontCamera = frontCamera;
        previewView = cameraPreviewView;
        this.rotation = rotation;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        cameraUtil.openCamera(surfaceholder, frontCamera);
        cameraUtil.setDisplayOrientation(previewView, cameraUtil.previewSize, rotation);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        cameraUtil.releaseCamera();
    }
}
