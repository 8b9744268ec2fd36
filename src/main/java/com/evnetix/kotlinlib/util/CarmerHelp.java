/*
 * Drives one camera preview on a SurfaceView: opens a back or front camera, picks preview and
 * picture sizes, starts a portrait preview, focuses where the view is touched and takes JPEG
 * pictures. The surface callbacks set the order: surfaceCreated opens the camera and binds the
 * holder, surfaceChanged configures it and starts preview, and surfaceDestroyed releases it.
 * startPreView and stopPreView repeat the last two steps on demand. Preview sizes whose
 * setParameters call failed are recorded under the key invalt through SpHelp and skipped on later
 * attempts.
 */
package com.evnetix.kotlinlib.util;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registered as the holder's callback and the view's touch listener in the constructor, and passed
 * to autoFocus as the focus callback.
 */
public class CarmerHelp implements AutoFocusCallback, SurfaceHolder.Callback, OnTouchListener {
    private SurfaceHolder                         surfaceHolder;
    Camera                                        camera;                   // 声明相机
    private SurfaceView                           surfaceview;              // 预览SurfaceView
    private boolean                               isFocus           = false;
    /**
     * True while this class has a preview running; initRecord checks it to stop the preview before
     * changing parameters, and freeCameraResource clears it.
     */
    private boolean                               isPre             = false;
    /**
     * Chooses which facing camera surfaceCreated looks for and whether calculateTapArea mirrors
     * the tap.
     */
    private boolean                               isBack            = true;
    private static final String                   TAG               = "VideoHelp";
    private long startTime;
    private long endTime;

    private VideoSetting                          setting;

    private CamerErrorHandler                     mCamerErrorHandler;

    /**
     * Supported sizes, sorted largest width first by initRecord; findMatchSize walks presizes in
     * that order.
     */
    private List<Size>                            presizes;
    private List<Size>                            picsizes;

    private Size                                  size;

    public void setCamerErrorHandler(CamerErrorHandler mCamerErrorHandler) {
        this.mCamerErrorHandler = mCamerErrorHandler;
    }

    /**
     * Only registers for surface and touch events, so no camera exists until surfaceCreated runs;
     * setting must be non-null because isBack is read from it here.
     */
    public CarmerHelp(SurfaceView surfaceview, VideoSetting setting, CamerErrorHandler mCamerErrorHandler) {
        this.mCamerErrorHandler = mCamerErrorHandler;
        Log.d(TAG, "开始初始化");
        this.setting = setting;
        this.isBack = setting.isBack;
        this.surfaceview = surfaceview;
        surfaceHolder = surfaceview.getHolder();
        // 构造显示图片需要的句柄
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        // 实现预览播放
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceview.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handled = false;
        // Consumes only ACTION_DOWN; returning true there keeps the rest of the gesture coming to
        // this listener, though later events are ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                focusOnTouch(ev);// 触屏对焦
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return handled;
    }

    public void start() {
        Log.d(TAG, "开始录制 ");
    }

    public void startPreView() {
        // Exceptions, including the one initRecord throws when no size is usable, are printed and
        // dropped, so the caller gets no sign of failure.
        try {
            initCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopPreView() {
        freeCameraResource();
    }

    /**
     * 初始化摄像头
     * 
     * @throws IOException
     */
    private void initCamera() throws IOException {
        initRecord();
        if (camera != null) {
            // Does nothing when no camera was opened; the 90 degree rotation makes the preview
            // upright in portrait, and calculateTapArea assumes it.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            isPre = true;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Builds a log string such as [(1920,1080),(1280,720)].
     */
    private String toSizeString(List<Size> sizes) {
        StringBuilder s = new StringBuilder();
        s.append("[");
        for (Size size : sizes) {
            s.append("(");
            s.append(size.width);
            s.append(",");
            s.append(size.height);

            s.append(")");
            s.append(",");
        }
        // drop the trailing comma
        if (!sizes.isEmpty()) {
            s.setLength(s.length() - 1);
        }
        s.append("]");
        return s.toString();
    }

    // 初始化录制
    private Size initRecord() throws IOException {
        // The preview size should not change while preview runs, so a running preview is stopped
        // first; initCamera starts it again.
        if (isPre) {
            camera.stopPreview();
            isPre = false;
        }
        Size size = null;
        if (camera != null) {

            Parameters params = camera.getParameters();

            presizes = params.getSupportedPreviewSizes();
            picsizes = params.getSupportedPictureSizes();

            if (App.DEBUG) {
                Timber.e(" params.getSupportedPreviewSizes()：" + toSizeString(presizes));
                Timber.e(" params.getSupportedPictureSizes()："
                        + toSizeString(params.getSupportedPictureSizes()));
            }

            // Sorts largest width first and ties by larger height, so (1920,1080) comes before
            // (1920,720) and (1280,720); the first usable entry is therefore the biggest.
            Collections.sort(presizes, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    int i = rhs.width - lhs.width == 0 ? (rhs.height - lhs.height) : (rhs.width - lhs.width);
                    return i;
                }
            });

            Collections.sort(picsizes, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    int i = rhs.width - lhs.width == 0 ? (rhs.height - lhs.height) : (rhs.width - lhs.width);
                    return i;
                }
            });
            // findMatchSize returns the largest preview size not listed in invalt.
            size = findMatchSize(setting.voide_width, setting.voide_height);
            // Picture size is chosen to share the preview's aspect ratio.
            Size size2 = findMatchPicSize(size, picsizes);
            if (size == null) {
                throw new IllegalArgumentException("无法录制该视频");
            }
            try {
                // 设置对焦模式
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                params.setPictureFormat(ImageFormat.JPEG);
                params.setPictureSize(size2.width, size2.height);
                params.setPreviewSize(size.width, size.height);
                camera.setParameters(params);

                Log.e(TAG, "使用的size为" + size.width + "-" + size.height);

            } catch (Exception e) {
                Log.e(TAG, "兼容测试未通过,记录错误配置,并抛弃该配置");
                // If the camera rejects the combination, the preview size's key is appended to
                // invalt and initRecord recurses, so findMatchSize skips it and tries the next
                // smaller size. With invalt unset and 1920x1080 failing, invalt becomes ,19201080,
                // .
                String invalt = SpHelp.getInstance().getString("invalt");
                if (invalt == null) {
                    invalt = ",";
                }
                invalt += getSize(size);
                invalt += ",";
                SpHelp.getInstance().setString("invalt", invalt);
                return initRecord();
            }
        }
        return size;
    }

    private Size findMatchPicSize(Size previewSize, List<Size> pictrueSize) {
        // A preview taller than 800 pixels is reused as the picture size when the camera also
        // lists it as a picture size; Camera.Size equality compares width and height.
        if (previewSize.height > 800 && pictrueSize.contains(previewSize)) {
            return previewSize;
        }
        for (Size size : pictrueSize) {
            // Cross-multiplied ratio test avoids division: a 1280x720 preview and a 1920x1080
            // picture give 1080*1280 = 720*1920 = 1382400. As picsizes is sorted largest first,
            // this yields the largest same-ratio size no wider than 2000.
            if (size.height * previewSize.width == previewSize.height * size.width) {
                if (size.width > 2000) {
                    continue;
                }
                else {
                    return size;
                }
            }
        }

        // Falls back to the preview size when no picture size shares its ratio within the width
        // limit.
        return previewSize;

    }

    /**
     * The shutter callback is empty and raw data is not requested; the JPEG goes to the given
     * callback. If takePicture throws, the camera is released and nulled, so later calls see no
     * camera until surfaceCreated opens one again.
     */
    public void tack(PictureCallback jpeg) {
        try {
        camera.takePicture(new Camera.ShutterCallback() {

            @Override
            public void onShutter() {
            }
        }, null, jpeg);

        } catch (Exception r) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Packs a size into one key for invalt: 1920x1080 gives 19201080; keys stay distinct while
     * heights are below 10000.
     */
    private int getSize(Size size) {
        return size.width * 10000 + size.height;
    }

    private Size findMatchSize(int width, int height) {
        String invalt = SpHelp.getInstance().getString("invalt");

        for (Size size : presizes) {
            // Keys are matched with commas on both sides so one key cannot match inside another,
            // such as 1280720 inside 11280720.
            if (invalt == null || !invalt.contains("," + getSize(size) + ",")) {
                return size;
            }
            else {
                Log.e(TAG, "忽略" + getSize(size));
            }
        }
        return null;
    }

    private void freeCameraResource() {
        try {
            if (camera != null) {
                // Clears the preview callback before stopping and releasing so no frame reaches it
                // afterwards.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                isPre = false;
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            T.s("释放资源错误：" + e.getMessage());
        }
    }

    public void stop() {
        Log.d(TAG, "停止录制 ");
        freeCameraResource();
    }

    /**
     * 触屏对焦
     */
    protected void focusOnTouch(MotionEvent event) {
        try {
            if (camera != null) {
                // The focus square is 300 units wide and the metering square 450, both weight 1,
                // in the sensor's -1000..1000 coordinates.
                Rect focusRect = calculateTapArea(event.getX(), event.getY(), 1f);
                Rect meteringRect = calculateTapArea(event.getX(), event.getY(), 1.5f);
                Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // Areas are set only when the camera supports focus areas; otherwise autoFocus
                // runs in auto mode without them.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Area> focusAreas = new ArrayList<Area>();
                    focusAreas.add(new Area(focusRect, 1));

                    parameters.setFocusAreas(focusAreas);

                    parameters.setMeteringAreas(Arrays.asList(new Area(meteringRect, 1)));
                }

                // Cancels any running focus before the new areas take effect, then focuses on them.
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.autoFocus(this);
            }
        } catch (Exception e) {
            // If applying parameters fails, focus is still triggered with the camera's existing
            // parameters.
            if (camera != null) {
                camera.autoFocus(this);
            }
        }

    }

    private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        Log.i("calculateTapArea", "areaSize--->" + areaSize);
        // Maps view pixels to the sensor's -1000..1000. The display is turned 90 degrees, so the
        // view's y gives the sensor's x and the view's x its reversed y; the front camera is also
        // mirrored. A tap at the middle of the view gives centerX 0 and left -150.
        int centerX = (int) ((isBack ? y / surfaceview.getHeight() : 1 - y / surfaceview.getHeight()) * 2000 - 1000);
        int centerY = (int) (1000 - x / surfaceview.getWidth() * 2000);
        // Only left and top are clamped, and the square keeps its full size from there. Back
        // camera, view height 1920: a tap at y=480 gives centerX = 0.25*2000-1000 = -500 and left
        // = -650 for the 300 square.
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        Log.i("calculateTapArea", "left--->" + left + ",,,top--->" + top + ",,,right--->" + (left + areaSize)
                + ",,,bottom--->" + (top + areaSize));
        Log.i("calculateTapArea", "centerX--->" + centerX + ",,,centerY--->" + centerY);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                Math.round(rectF.bottom));
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Set in surfaceChanged when the camera reports at least one metering area.
     */
    private boolean meteringAreaSupported = false;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Configures and restarts the preview on every size change, but only when surfaceCreated
        // opened a camera; configuration errors go to mCamerErrorHandler.
        if (camera != null) {
            try {
                initCamera();
                Parameters parameters = camera.getParameters();
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    meteringAreaSupported = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e.getMessage(), e);
                if (mCamerErrorHandler != null) {
                    mCamerErrorHandler.onError("初始化摄像头过程中出现配置异常" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated" + "录制 ");
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                mCamerErrorHandler.onError("没有摄像头");
                return;
            }

            // Takes the first camera whose facing matches isBack.
            int cameraId = -1;
            Camera.CameraInfo cameraInfo = new CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (isBack && cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
                else if (!isBack && cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }

            // With no matching facing, Camera.open() is tried, which returns null when the device
            // has no back camera; camera 0 is the last fallback.
            if (cameraId == -1) {
                camera = Camera.open();
            }
            else {
                camera = Camera.open(cameraId);
            }
            if (camera == null) {
                camera = Camera.open(0);
            }
            // Binding the holder here lets surfaceChanged start the preview on it.
            camera.setPreviewDisplay(holder);// 通过surfaceview显示取景画面
        } catch (Exception e) {
            // Any failure, such as the camera being in use or denied, frees what was opened and
            // reports to mCamerErrorHandler.
            freeCameraResource();
            Timber.e(e.getMessage(), e);
            if (mCamerErrorHandler != null) {
                mCamerErrorHandler.onError("请在手机设置中检查摄像头权限");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed" + "录制 ");
        freeCameraResource();
    }

    /**
     * Options for CarmerHelp: isBack is copied by the constructor, while voide_width and
     * voide_height are read from setting on each initRecord.
     */
    public static class VideoSetting {
        public  boolean isBack       = true;
        public int                voide_width;                           /* 视频宽 */
        public int                voide_height;                          /* 视频高 */


        @Override
        public String toString() {
            return "VideoSetting [voide_width=" + voide_width + ", voide_height=" + voide_height + "]";
        }

    }

    /**
     * Receives readable messages when surface setup or camera configuration fails.
     */
    public interface CamerErrorHandler {
        void onError(String error);
    }

}
