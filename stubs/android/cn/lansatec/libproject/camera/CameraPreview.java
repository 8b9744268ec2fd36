// Stand-in for the OCR/face SDK's CameraPreview: a SurfaceView showing an android.hardware.Camera preview and handing out its NV21 frames.
package cn.lansatec.libproject.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.lansatec.libproject.util.Util;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CameraPreview";
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    public interface CWPreviewCallback {
        /**
         * backOrFront is the camera facing, curScreen the screen orientation given to
         * setScreenOrientation.
         */
        void onCWPreviewFrame(byte[] yuv, int width, int height, int backOrFront, int statusBarHeight, int curScreen);
    }

    private CWPreviewCallback previewCallback;
    private Camera camera;
    private int caremaId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int screenOrientation;
    private boolean surfaceReady;
    private boolean started;
    private int previewWidth;
    private int previewHeight;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCWPreviewCallback(CWPreviewCallback callback) {
        previewCallback = callback;
    }

    /** A Configuration.ORIENTATION_* value. */
    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    /** Camera.CameraInfo.CAMERA_FACING_FRONT or CAMERA_FACING_BACK. */
    public void setCaremaId(int id) {
        caremaId = id;
    }

    /** Starts the preview now, or as soon as the surface exists. */
    public void cwStartCamera() {
        started = true;
        if (surfaceReady) {
            openCamera();
        }
    }

    public void cwStopCamera() {
        started = false;
        closeCamera();
    }

    /** Switches between front and back camera when the device has both. */
    public void switchCarema() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        caremaId = caremaId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (camera != null) {
            closeCamera();
            openCamera();
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int index = -1;
            for (int i = 0; i < Camera.getNumberOfCameras() && index < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == caremaId) {
                    index = i;
                }
            }
            if (index < 0) {
                Log.w(TAG, "no camera with facing " + caremaId);
                return;
            }
            camera = Camera.open(index);
            Camera.Parameters parameters = camera.getParameters();
            for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
                if (s.width == PREVIEW_WIDTH && s.height == PREVIEW_HEIGHT) {
                    parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
                    camera.setParameters(parameters);
                    break;
                }
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(displayOrientation(info));
            camera.setPreviewDisplay(getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "camera open failed", e);
            closeCamera();
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        switch (getDisplay() == null ? 0 : getDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        CWPreviewCallback callback = previewCallback;
        if (callback != null) {
            callback.onCWPreviewFrame(data, previewWidth, previewHeight, caremaId,
                    Util.getStatusBarHeight(getContext()), screenOrientation);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (started) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }
}
