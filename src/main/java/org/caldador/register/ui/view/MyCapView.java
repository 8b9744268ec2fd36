/*
 * An ImageView that draws its image into a sub-rectangle of the canvas and paints the rest with
 * the image's top-left pixel colour. setCapImage stores the ratios and drawable and resets rect.
 * The next onDraw works out rect once from the canvas size and the ratios, and getRect and
 * getResRect expose the result. Until that draw, getRect returns null.
 */
package org.caldador.register.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyCapView extends ImageView {

    private int resId;
    public double ratio = 0;//默认 0 全屏截图 ，宽高比
    /**
     * Target area in canvas coordinates. It is reused on later draws until setCapImage resets it,
     * so a change in canvas size alone does not recompute it.
     */
    private Rect rect;
    /**
     * Canvas clip bounds captured when rect was computed; the whole of this area is filled with
     * fillColor.
     */
    private Rect resRect;
    public double leftRatio;//左边距占宽度的比例，默认为 0
    public double topRatio;//上边距占高度的比例，只适用于ratio不为0
    public double rightRatio = -1;//只适用于ratio不为0
    private int fillColor;

    public MyCapView(Context context) {
        this(context, null);
    }

    public MyCapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置裁剪图
     *
     * @param resId
     * @param ratio     裁剪宽高比，为0时表示全屏截图 (ratio = widht/height)
     * @param leftRatio 以左边的比例
     * @param rightSize 以右边的比例
     * @param topRatio  以上边的比例
     */
    public void setCapImage(@DrawableRes int resId, double ratio, double leftRatio, double rightSize, double topRatio) {
        this.resId = resId;
        this.ratio = ratio;
        this.leftRatio = leftRatio;
        this.topRatio = topRatio;
        this.rightRatio = rightSize;
        // worked out again on the next draw
        rect = null;
        if (resId != 0) {
            // The cast requires resId to name a bitmap drawable, or a ClassCastException follows.
            // With resId 0, the previous drawable and fillColor stay.
            BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(resId);
            fillColor = drawable.getBitmap().getPixel(0, 0);
            setImageDrawable(drawable);
        }
        invalidate();
    }

    public Rect getRect() {
        return rect;
    }

    public Rect getResRect() {
        return resRect;
    }

    /**
     * super.onDraw is never called, so the view shows only what this method draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //设置了宽高比但左边比例为 0 时不绘制
        if (leftRatio == 0 && ratio != 0) {
        } else {
            // With no drawable, rect simply mirrors the clip bounds and nothing is drawn.
            if (getDrawable() == null) {
                resRect = canvas.getClipBounds();
                rect = resRect;
            } else {
                canvas.save();
                // rect is worked out on the first draw after each setCapImage.
                if (rect == null || resRect == null) {
                    resRect = canvas.getClipBounds();
                    if (ratio == 0) {
                        rect = resRect;
                    } else {
                        int canvasWidth = canvas.getWidth();
                        int canvasHeight = canvas.getHeight();
                        int rectLeft = (int) (canvasWidth * leftRatio);
                        int rectTop = (int) (canvasHeight * topRatio);
                        int rectRight = (int) (canvasWidth - canvasWidth * rightRatio);
                        // Height follows from width divided by ratio. Example: a 1000x800 canvas
                        // with left, top and right ratios of 0.1 and ratio 1.5 gives left 100, top
                        // 80, right 900 and bottom 80 + 800/1.5 = 613.
                        int rectBottom = (int) (rectTop + (rectRight - rectLeft) / ratio);
                        if (rectBottom > canvasHeight) {//超出底部时左右居中
                            rectBottom = canvasHeight;
                            // Example: the same canvas with ratio 0.5 first gives bottom 1680,
                            // which is clamped to 800. Width becomes 720 * 0.5 = 360, centred as
                            // left 320 and right 680.
                            rectRight = (int) ((rectBottom - rectTop) * ratio);
                            if (rectRight > canvasWidth) {
                                rectLeft = 0;
                                rectRight = canvasWidth;
                            } else {
                                rectLeft = (canvasWidth - rectRight) / 2;
                                rectRight = canvasWidth - rectLeft;
                            }
                        }
                        rect = new Rect(rectLeft, rectTop, rectRight, rectBottom);
                    }
                }

                Paint paint = new Paint();
                paint.setColor(fillColor);
                canvas.drawRect(resRect, paint);

                paint = new Paint();
                // CLEAR mode wipes the pixels inside rect, so the fill shows only around the image
                // area.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(rect, paint);

                Drawable drawable = getDrawable();
                drawable.setBounds(rect);
                drawable.draw(canvas);
                //恢复画笔
                canvas.restore();
            }
        }
    }
}
