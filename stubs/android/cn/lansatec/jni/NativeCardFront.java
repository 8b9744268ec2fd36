// Stand-in for the card-front engine's JNI class; the native library is not available, so every call reports failure.
package cn.lansatec.jni;

import java.util.HashMap;

public class NativeCardFront {

    /** 0: no engine handle. */
    public static long initCardFront(String modelDir, String modelFileName) {
        return 0;
    }

    public static boolean unInitCardFront(long handle) {
        return false;
    }

    /** null: nothing detected (CardFrontOCR turns it into -4). */
    public static HashMap<String, Object> detectBankCard(long handle, byte[] nv21Data, int w, int h, int c,
                                                         int dir, int detectRectLeft, int detectRectTop,
                                                         int detectRectWidth, int imageSize) {
        return null;
    }

    public static String getCardFrontVersion() {
        return "unavailable";
    }
}
