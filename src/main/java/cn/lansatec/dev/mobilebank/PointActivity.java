/*
 * Live face-tracking screen. CameraPreview hands each frame to onCWPreviewFrame, which forwards it
 * to a LansatecSDK set up for real-time analysis. The SDK reports detected faces through
 * detectFaceInfo, and the Handler redraws them in FaceView. The camera runs from onResume to
 * onStop and the SDK from onCreate to onDestroy. The SDK licence comes from Bulider.licence, which
 * MainActivity sets.
 */
package cn.lansatec.dev.mobilebank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lansatec.LansatecSDK;
import cn.lansatec.callback.FaceInfoCallback;
import cn.lansatec.dev.mobilebank.view.FaceView;
import cn.lansatec.jni.FaceInfo;
import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.TemplatedActivity;
import cn.lansatec.libproject.camera.CameraPreview;
import cn.lansatec.libproject.util.CameraUtil;
import cn.lansatec.libproject.util.Util;

/**
 * Real-time analysis screen. Every preview frame is pushed into LansatecSDK, and the faces it
 * reports are drawn over the preview.
 */
public class PointActivity extends TemplatedActivity implements FaceInfoCallback, CameraPreview.CWPreviewCallback {

    FaceView mFaceView;
    TextView mTvToast;
    CameraPreview mPreview;
    LansatecSDK lansatecSDK;
    int orientation;
    /**
     * Result of cwInit; any non-zero value makes onResume show a dialog that closes this screen.
     */
    int initRet;
    int caremaId;
    long startTime=0;
    /**
     * Written by detectFaceInfo and read by the handler when its message arrives, so a newer
     * result can replace an older one before the older one is drawn.
     */
    FaceInfo[] faceInfos;
    int faceNum;
    /**
     * Built during construction on the main thread, so handleMessage runs there and FaceView is
     * updated on the UI thread, whatever thread calls detectFaceInfo.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mFaceView.setFaces(faceInfos, faceNum);
            }
        }
    };
    @Override
    protected boolean hasActionBar() {
        // Stored here as well as returned. initView passes it to the preview and picks its sizing
        // branch from it, so it must be set before initView runs.
        orientation = getResources().getConfiguration().orientation;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        setRightBtnIcon(R.drawable.btn_switch);
        initView();
        setTitle("实时分析");
        lansatecSDK = new LansatecSDK();
        // Both callback links (SDK to detectFaceInfo, preview to onCWPreviewFrame) are set here,
        // before onResume starts the camera.
        lansatecSDK.cwFaceInfoCallback(this);
        mPreview.setCWPreviewCallback(this);
        lansatecSDK.setOperator(4086);
        lansatecSDK.setWorkType(LansatecSDK.DetectType.REATIME_ANALYZE);
        // The return code is checked only in onResume.
        initRet = lansatecSDK.cwInit(this, Bulider.licence);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        // The SDK is destroyed before the preview callback is cleared; the camera was already
        // stopped in onStop.
        lansatecSDK.cwDestory();
        mPreview.setCWPreviewCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera starts even when init failed; in that case the dialog below closes the
        // screen.
        mPreview.cwStartCamera();
        if (initRet != 0) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.facedectfail_appid)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PointActivity.this.finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onStop() {
        mPreview.cwStopCamera();
        super.onStop();
    }

    private void initView() {
        int facePreviewWidth = 0;
        int facePreviewHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int h = dm.heightPixels;
        int w = dm.widthPixels;
        mPreview = (CameraPreview) findViewById(R.id.preview);
        mFaceView = (FaceView) findViewById(R.id.faceview);
        mTvToast = (TextView) findViewById(R.id.tv_zhenlv);
        mPreview.setScreenOrientation(orientation);

        // Uses the front camera when the device has one, otherwise the back camera.
        if (CameraUtil.isHasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {

            caremaId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            mPreview.setCaremaId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {

            caremaId = Camera.CameraInfo.CAMERA_FACING_BACK;
            mPreview.setCaremaId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        // Sizes the preview and overlay to a 4:3 box. In portrait, w=1080 gives
        // h=1080*640/480=1440 for a 480x640 frame. In landscape, a 1080 height minus a 63 px
        // status bar gives h=1017 and w=1017*640/480=1356 for a 640x480 frame.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            h = h - Util.getStatusBarHeight(this);
            w = h * 640 / 480;
            facePreviewWidth  = 640;
            facePreviewHeight = 480;
        } else {
            h = w * 640 / 480;
            facePreviewWidth  = 480;
            facePreviewHeight = 640;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        mPreview.setLayoutParams(layoutParams);
        mFaceView.setLayoutParams(layoutParams);
        // FaceView receives both the on-screen size and the analysis frame size.
        mFaceView.setSurfaceWH(w,h,  facePreviewWidth, facePreviewHeight);
    }
    /**
     * 实时帧数据
     */
    @Override
    public void onCWPreviewFrame(byte[] yuv, int width, int height, int backOrFront, int statusBarHeight, int curScreen) {
        lansatecSDK.cwPushFrame(yuv, width, height, backOrFront, statusBarHeight, curScreen);
    }

    @Override
    public void detectFaceInfo(FaceInfo[] info, int count) {
        // A count of 0 or less clears the stored faces, so the overlay empties when no face is
        // found.
        if (count > 0) {
            faceInfos = info;
            faceNum = count;
        } else {
            faceInfos = null;
            faceNum = 0;
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onRightClick(View view) {
        mPreview.switchCarema();

        super.onRightClick(view);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back behaviour; onLeftClick also comes
        // here.
        finish();
    }
}
