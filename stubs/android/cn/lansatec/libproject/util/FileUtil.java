// Stand-in for the OCR/face SDK's FileUtil.
package cn.lansatec.libproject.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static boolean mkDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Failures are logged only; callers check the file afterwards. */
    public static void writeByteArrayToFile(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "writing " + path + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "closing " + path + " failed", e);
                }
            }
        }
    }
}
