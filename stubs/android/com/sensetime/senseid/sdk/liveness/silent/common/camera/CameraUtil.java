// Stand-in for the liveness SDK's CameraUtil: plain android.hardware.Camera open, NV21 preview and release.
package com.sensetime.senseid.sdk.liveness.silent.common.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

import java.util.List;

public final class CameraUtil {

    OnCameraListener cameraListener;
    /** Size of the frames handed to the listener. */
    Size frameInfo;
    /** Requested preview size until the camera opens, then the size in use. */
    Size previewSize;

    private Size expectMinSize;
    private Camera camera;
    private byte[] buffer;
    private boolean usingFrontCamera;
    private int cameraOrientation;

    /** The camera opens when the view's surface is created: the front one when mirror is set. */
    public void setPreviewView(CameraPreviewView view, boolean mirror, Size preViewSize,
                               Size expectPreViewMin, int rotation) {
        previewSize = preViewSize;
        expectMinSize = expectPreViewMin;
        view.getHolder().addCallback(new CameraSurfaceCallback(this, mirror, view, rotation));
    }

    public void setOnCameraListener(OnCameraListener listener) {
        cameraListener = listener;
    }

    public boolean isUsingFrontCamera() {
        return usingFrontCamera;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    void openCamera(SurfaceHolder holder, boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = -1;
            for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                }
            }
            if (id < 0) {
                throw new RuntimeException("no camera with facing " + facing);
            }
            camera = Camera.open(id);
            usingFrontCamera = front;
            cameraOrientation = info.orientation;

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            previewSize = new Size(size.width, size.height);
            frameInfo = previewSize;
            buffer = new byte[size.width * size.height * 3 / 2];

            camera.setPreviewDisplay(holder);
            camera.setPreviewCallbackWithBuffer(new CameraPreviewFrameCallback(this));
            camera.addCallbackBuffer(buffer);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (cameraListener != null) {
                cameraListener.onError(CameraError.OPEN_CAMERA_FAILED);
            }
        }
    }

    /** The requested size when supported, else the smallest at least expectMinSize, else the first. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (previewSize != null && s.width == previewSize.getWidth() && s.height == previewSize.getHeight()) {
                return s;
            }
            boolean bigEnough = expectMinSize == null
                    || (s.width >= expectMinSize.getWidth() && s.height >= expectMinSize.getHeight());
            if (bigEnough && (best == null || s.width * s.height < best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    /** Turns the preview to the display rotation (a Surface.ROTATION_* value). */
    void setDisplayOrientation(CameraPreviewView view, Size size, int rotation) {
        if (camera == null) {
            return;
        }
        int degrees = rotation * 90;
        int result;
        if (usingFrontCamera) {
            result = (360 - (cameraOrientation + degrees) % 360) % 360;
        } else {
            result = (cameraOrientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /** Hands the frame buffer back to the camera for the next frame. */
    void addCallbackBuffer() {
        if (camera != null && buffer != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
