// Stand-in for the liveness SDK's CameraError enum.
package com.sensetime.senseid.sdk.liveness.silent.common.camera;

public enum CameraError {
    OPEN_CAMERA_FAILED
}
