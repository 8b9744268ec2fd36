// Stand-in for the OCR/face SDK's NullUtils.
package cn.lansatec.libproject.util;

public class NullUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
