/*
 * Serves as a base activity that turns SDK result enums into integer result codes, checks runtime
 * permissions, and owns the camera setup. Camera frames reach the activity through a one-frame
 * handoff. CameraDataListener copies a frame into previewBuffer under previewLock only while no
 * unread frame is waiting. getPreviewData copies that frame out and marks it as consumed. Pausing
 * detaches the listener, so no frames are copied while the activity is paused.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sensetime.senseid.sdk.liveness.silent.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.silent.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

public abstract class CameraActivity extends Activity {
	
	/**
	 * Integer codes for setResult; 3 is set by CameraDataListener.onError, and most of the others
	 * come from convertResultCode.
	 */
	public static final int RESULT_CODE_NO_PERMISSIONS = 2;
	public static final int RESULT_CODE_CAMERA_ERROR = 3;
	public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
	public static final int RESULT_CODE_WRONG_STATE = 5;
	public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
	public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
	public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
	public static final int RESULT_CODE_TIMEOUT = 9;
	public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
	public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
	public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
	public static final int RESULT_CODE_NO_LISTENER_SET = 13;
	public static final int RESULT_CODE_SERVER = 14;
	public static final int RESULT_CODE_DETECT_FAIL = 15;
	public static final int RESULT_CODE_FACE_STATE = 16;
	public static final int RESULT_CODE_SDK_VERSION_MISMATCH = 17;
	public static final int RESULT_CODE_PLATFORM_NOTSUPPORTED = 18;
	
	private CameraUtil camera = null;
	
	/**
	 * ERROR_CHECK_CONFIG_FAIL maps to the same code as ERROR_DETECT_FAIL (15), and any constant
	 * not listed gives -1; a null argument throws NullPointerException, as a switch on a null enum
	 * does.
	 */
	protected int convertResultCode(ResultCode resultCode) {
		int result;
		switch (resultCode) {
        case ERROR_LICENSE_FILE_NOT_FOUND:
        	result = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
            break;
        case ERROR_WRONG_STATE:
        	result = RESULT_CODE_WRONG_STATE;
            break;
        case ERROR_LICENSE_EXPIRE:
        	result = RESULT_CODE_LICENSE_EXPIRE;
            break;
        case ERROR_VERSION_MISMATCH:
        	result = RESULT_CODE_SDK_VERSION_MISMATCH;
        	break;
        case ERROR_PLATFORM_NOTSUPPORTED:
        	result = RESULT_CODE_PLATFORM_NOTSUPPORTED;
        	break;
        case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
        	result = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
            break;
        case ERROR_CHECK_LICENSE_FAIL:
        	result = RESULT_CODE_CHECK_LICENSE_FAIL;
            break;
        case ERROR_CHECK_MODEL_FAIL:
        	result = RESULT_CODE_CHECK_MODEL_FAIL;
            break;
        case ERROR_MODEL_FILE_NOT_FOUND:
        	result = RESULT_CODE_MODEL_FILE_NOT_FOUND;
        	break;
        case ERROR_API_KEY_SECRET:
        	result = RESULT_CODE_ERROR_API_KEY_SECRET;
        	break;
        case ERROR_NO_LISTENER_SET:
        	result = RESULT_CODE_NO_LISTENER_SET;
        	break;
        case ERROR_TIMEOUT:
        	result = RESULT_CODE_TIMEOUT;
        	break;
        case ERROR_SERVER:
        	result = RESULT_CODE_SERVER;
        	break;
        case ERROR_DETECT_FAIL:
        	result = RESULT_CODE_DETECT_FAIL;
        	break;
        case ERROR_CHECK_CONFIG_FAIL:
        	result = RESULT_CODE_DETECT_FAIL;
        	break;
        case ERROR_FACE_STATE:
        	result = RESULT_CODE_FACE_STATE;
        	break;
		default:
			result = -1;
			break;
		}
		return result;
	}
	
	/******************** begin for permission ********************/
	protected boolean checkPermission(String... permissions) {
		// With no permissions given, or below Android M where permissions are granted at install
		// time, the result is true; otherwise it returns false at the first permission not
		// granted.
		if (permissions != null && permissions.length > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				for (String permission : permissions) {
					if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/******************** begin for camera ********************/
	protected void initCameraView(int cameraViewId, boolean mirror,
								  Size preViewSize, Size expectPreViewMin) {
		
		// Must be called after the layout holding cameraViewId is set, since findViewById would
		// otherwise return null; the display rotation is passed along with the sizes.
		camera = new CameraUtil();

        CameraPreviewView preView = findViewById(cameraViewId);

		camera.setPreviewView(preView, mirror, preViewSize,
				expectPreViewMin, getWindowManager().getDefaultDisplay().getRotation());

        camera.setOnCameraListener(new CameraDataListener(this));
	}
	
	/**
	 * These three accessors return false, 0 and null until initCameraView has created the camera.
	 */
	protected boolean isUsingFrontCamera() {
        return camera != null && camera.isUsingFrontCamera();
	}

	protected int getCameraOrientation() {
        return camera == null ? 0 : camera.getCameraOrientation();

	}

	protected Size getPreviewSize() {
        return camera == null ? null : camera.getPreviewSize();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the listener stops frames from being written into previewBuffer while the
		// activity is paused.
		if (null != camera) camera.setOnCameraListener(null);
	}
	
	/******************** begin for camera buffer ********************/
	boolean hasNewFrame = false;
	/**
	 * The buffer, hasNewFrame and this lock are shared with CameraDataListener; every access to
	 * the first two happens while holding previewLock.
	 */
	byte[] previewBuffer = null;
	final Object previewLock = new Object();

	/**
	 * Returns a fresh copy of the latest unread frame, or null if none has arrived since the last
	 * call, so each frame is handed out at most once. The copy lets the caller use it while the
	 * listener refills the buffer.
	 */
	protected byte[] getPreviewData() {
		byte[] copy = null;
		synchronized (previewLock) {
			if (previewBuffer != null && hasNewFrame) {
				copy = new byte[previewBuffer.length];
				if (hasNewFrame) {
					System.arraycopy(previewBuffer, 0, copy, 0, previewBuffer.length);
                    hasNewFrame = false;
				} else {
					copy = null;
				}
			}
		}
		return copy;
	}
	
}
