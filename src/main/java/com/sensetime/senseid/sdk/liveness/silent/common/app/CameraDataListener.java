/*
 * Receives camera frames and hands them to the activity's shared preview buffer, and on a camera
 * error ends the activity with a camera-error result.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.app;

import com.sensetime.senseid.sdk.liveness.silent.common.camera.CameraError;
import com.sensetime.senseid.sdk.liveness.silent.common.camera.OnCameraListener;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

final class CameraDataListener implements OnCameraListener {
	
	private CameraActivity activity;

	CameraDataListener(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onCameraDataFetched(byte[] data, Size size) {
        synchronized (activity.previewLock) {
            if (data != null && data.length > 0) {
                // A YUV 4:2:0 frame needs width times height times 3/2 bytes; for 640x480 that is
                // 460800. The buffer is allocated only on the first frame.
                final int capacity = size.getWidth() * size.getHeight() * 3 / 2;
                if (activity.previewBuffer == null) {
                    activity.previewBuffer = new byte[capacity];
                }
                // A frame that arrives while the previous one is still unread is dropped, not
                // queued.
                if (!activity.hasNewFrame) {
                    System.arraycopy(data, 0, activity.previewBuffer, 0, data.length);
                	activity.hasNewFrame = true;
                }
            }
        }
    }
	
	@Override
	public final void onError(CameraError error) {
		// Sets result code 3 before finishing, so the caller can tell a camera failure apart from
		// other outcomes.
		activity.setResult(CameraActivity.RESULT_CODE_CAMERA_ERROR);
		activity.finish();
	}

}
