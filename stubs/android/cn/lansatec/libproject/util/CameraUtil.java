// Stand-in for the OCR/face SDK's camera helpers.
package cn.lansatec.libproject.util;

import android.hardware.Camera;

public class CameraUtil {

    /** Opens the default camera and releases it again; false when that fails (no camera, no permission, in use). */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            // Some devices only fail once parameters are set.
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            canUse = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return canUse;
    }

    /** facing is Camera.CameraInfo.CAMERA_FACING_FRONT or CAMERA_FACING_BACK. */
    public static boolean isHasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
