// Stand-in for the liveness SDK's SilentLivenessActivity: it checks for the SDK licence and, holding none, finishes with the SDK's error.
package com.sensetime.liveness.silent;

import android.os.Bundle;

import com.sensetime.senseid.sdk.liveness.silent.common.app.CameraActivity;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Started for result. The result code is one of CameraActivity.RESULT_CODE_*; no result intent
 * is set.
 */
public class SilentLivenessActivity extends CameraActivity {

    /** Looked for in the app's files dir, then in its assets. */
    static final String LICENSE_FILE_NAME = "liveness_silent.lic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_liveness_silent);
        // The licence is checked before the camera is touched, and no outcome of it lets detection go on.
        finishWithResult(checkLicense());
    }

    /**
     * ERROR_LICENSE_FILE_NOT_FOUND when no licence file exists. A file that does exist is refused
     * with ERROR_CHECK_LICENSE_FAIL: the stand-in holds no engine that could validate it.
     */
    private ResultCode checkLicense() {
        if (!licenseFileExists()) {
            return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        }
        return ResultCode.ERROR_CHECK_LICENSE_FAIL;
    }

    private boolean licenseFileExists() {
        if (new File(getFilesDir(), LICENSE_FILE_NAME).exists()) {
            return true;
        }
        try {
            InputStream in = getAssets().open(LICENSE_FILE_NAME);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void finishWithResult(ResultCode resultCode) {
        setResult(convertResultCode(resultCode));
        finish();
    }
}
