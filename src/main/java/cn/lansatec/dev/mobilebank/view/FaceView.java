/*
 * Draws stroked green rectangles over a camera preview. setFaces supplies rectangles measured in
 * preview-frame pixels, and setSurfaceWH supplies both the view size and the preview size. onDraw
 * scales each rectangle on x and y separately from preview space into view space. Both setters
 * call invalidate, so the next frame always uses the latest faces and sizes.
 */
package cn.lansatec.dev.mobilebank.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.lansatec.jni.FaceInfo;

/**
 * Overlay on the camera preview. Face rectangles come in preview-frame pixels and are scaled to
 * the view size set by setSurfaceWH.
 */
public class FaceView extends View {

    private final Paint paint = new Paint();
    private FaceInfo[] faces;
    private int faceNum;
    private int surfaceWidth, surfaceHeight;
    private int previewWidth, previewHeight;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x62, 0xd4, 0x44));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    /** Size of this view and of the preview frames the rectangles refer to. */
    public void setSurfaceWH(int surfaceWidth, int surfaceHeight, int previewWidth, int previewHeight) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        invalidate();
    }

    /** Draws the first count faces; null or 0 clears the overlay. */
    public void setFaces(FaceInfo[] faces, int count) {
        this.faces = faces;
        this.faceNum = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setSurfaceWH gives a non-zero preview size, which would
        // otherwise produce infinite scales.
        if (faces == null || previewWidth == 0 || previewHeight == 0) {
            return;
        }
        // Example: a 640x480 preview shown in a 1280x960 view gives scale 2, so a face at x 100, y
        // 50, size 200x200 draws from (200,100) to (600,500).
        float scaleX = (float) surfaceWidth / previewWidth;
        float scaleY = (float) surfaceHeight / previewHeight;
        // The loop stops at the smaller of count and the array length and skips null entries, so a
        // count larger than the array draws only what the array holds.
        for (int i = 0; i < faceNum && i < faces.length; i++) {
            FaceInfo face = faces[i];
            if (face == null) {
                continue;
            }
            canvas.drawRect(face.x * scaleX, face.y * scaleY,
                    (face.x + face.width) * scaleX, (face.y + face.height) * scaleY, paint);
        }
    }
}
