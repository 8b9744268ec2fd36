// Stand-in for the OCR/face SDK's LogUtils.
package cn.lansatec.libproject.util;

public class LogUtils {

    private static final int MAX_TAG_LENGTH = 23;

    /** Log tags longer than 23 characters are rejected by older Android versions. */
    public static String makeLogTag(String str) {
        return str.length() > MAX_TAG_LENGTH ? str.substring(0, MAX_TAG_LENGTH) : str;
    }
}
