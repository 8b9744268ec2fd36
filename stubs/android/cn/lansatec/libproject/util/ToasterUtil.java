// Stand-in for the OCR/face SDK's ToasterUtil.
package cn.lansatec.libproject.util;

import android.content.Context;
import android.widget.Toast;

public class ToasterUtil {

    /** duration is Toast.LENGTH_SHORT or LENGTH_LONG; null means LENGTH_SHORT. */
    public static void showToast(Context context, Integer duration, String text) {
        Toast.makeText(context, text, duration == null ? Toast.LENGTH_SHORT : duration).show();
    }
}
