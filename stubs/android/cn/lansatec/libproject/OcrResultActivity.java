// Stand-in for the OCR/face SDK's OcrResultActivity: shows the face image of the last OCR result.
package cn.lansatec.libproject;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

public class OcrResultActivity extends Activity {

    /** Face cut from the last ID card read; null when there is none. */
    public static Bitmap faceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(faceBitmap);
        setContentView(imageView);
    }
}
