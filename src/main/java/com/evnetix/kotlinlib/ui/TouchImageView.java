/*
 * Image view that switches to matrix scaling on the first touch, copying the current image matrix
 * so the picture does not jump. From then on, every event goes to the scale detector, which scales
 * the shared matrix around the pinch focus. Single-finger moves outside a pinch shift the same
 * matrix by the finger's movement. Both gestures write the matrix back through setImageMatrix.
 */
package com.evnetix.kotlinlib.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** ImageView that zooms with two fingers and pans with one. */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Copying getImageMatrix before switching keeps the layout-time fit or centring as the
        // starting point for the zoom and pan.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // The detector sees every event first, so isInProgress is current when a move is checked
        // below.
        scaleDetector.onTouchEvent(event);
        // ACTION_DOWN resets the anchor, so a new drag does not jump by the distance from the
        // previous one.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }
}
