// Stand-in for the liveness SDK's ResultCode enum (the codes CameraActivity.convertResultCode maps).
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    ERROR_LICENSE_FILE_NOT_FOUND,
    ERROR_WRONG_STATE,
    ERROR_LICENSE_EXPIRE,
    ERROR_VERSION_MISMATCH,
    ERROR_PLATFORM_NOTSUPPORTED,
    ERROR_LICENSE_PACKAGE_NAME_MISMATCH,
    ERROR_CHECK_LICENSE_FAIL,
    ERROR_CHECK_MODEL_FAIL,
    ERROR_MODEL_FILE_NOT_FOUND,
    ERROR_API_KEY_SECRET,
    ERROR_NO_LISTENER_SET,
    ERROR_TIMEOUT,
    ERROR_SERVER,
    ERROR_DETECT_FAIL,
    ERROR_CHECK_CONFIG_FAIL,
    ERROR_FACE_STATE
}
