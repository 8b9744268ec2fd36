// Stand-in for the OCR/face SDK's Base64Util.
package cn.lansatec.libproject.util;

import android.util.Base64;

public class Base64Util {

    /** One line of standard Base64, no line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
