/*
 * Static Android helpers that show or hide the soft keyboard and animate a thumbnail ImageView
 * into a full-size, touch-enabled copy inside an overlay container. The keyboard methods get the
 * InputMethodManager from the given view or activity and act on a window token. loadLargImage
 * computes a start rectangle from the thumbnail's position relative to the container and an end
 * rectangle that fits the large bitmap's aspect ratio inside margins. A ValueAnimator using
 * RectEvaluator then drives the new view's margins and size between them. One animator instance
 * serves both the opening run and, through reverse(), the closing run, and its end listener tells
 * the two apart by the final rectangle.
 */
package com.evnetix.kotlinlib.util;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnetix.kotlinlib.ui.TouchImageView;

/**
 * @desc UI相关类
 */

public class UiUtil {

    /**
     * 显示键盘
     *
     * @param view View
     */
    public static void showInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the user has not explicitly requested it.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     *
     * @param context Activity
     */
    public static void hindInput(Activity context) {
        // The assert only runs when assertions are enabled, so a null activity otherwise fails at
        // the next line.
        assert context != null;
        InputMethodManager manager = ((InputMethodManager) context.getApplicationContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE));

        // Hiding needs a window token, which is taken from the focused view; with nothing focused
        // the call does nothing.
        if (manager.isActive() && context.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * 隐藏键盘
     *
     * @param view View
     */
    public static void hindInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    /**
     * Interpolates each edge of a Rect linearly by the animation fraction, truncating toward zero;
     * for example, left going from 0 to 100 at fraction 0.5 gives 50.
     */
    public static class RectEvaluator implements TypeEvaluator<Rect> {
        /**
         * Optional reusable output; when set, every evaluate call overwrites and returns this same
         * instance, so callers must not keep a returned rect across frames.
         */
        private Rect mRect;

        public RectEvaluator() {
        }

        public RectEvaluator(Rect mRect) {
            this.mRect = mRect;
        }

        @Override
        public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
            // Fractions above 1, which OvershootInterpolator produces, push the result past
            // endValue before it settles.
            int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
            int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
            int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
            int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);

            Rect rect;

            if (mRect == null) {
                rect = new Rect(left, top, right, bottom);
            }else {
                mRect.set(left, top, right, bottom);
                rect = mRect;
            }

            return rect;
        }
    }

    /**
     * 加载大图
     *
     * @param clipImageView 要加载大图的控件
     * @param showContainer 加载大图容器
     */
    public static void loadLargImage(final ImageView clipImageView, Bitmap loadBitmap, String imageUrl, final RelativeLayout showContainer, final int flagId, final View btnView, final View closeView, final View title) {

        clipImageView.setDrawingCacheEnabled(true);
        // The thumbnail's drawable must be a BitmapDrawable, otherwise the cast throws
        // ClassCastException.
        Bitmap drawable = Bitmap.createBitmap(((BitmapDrawable) clipImageView.getDrawable()).getBitmap());
        clipImageView.setDrawingCacheEnabled(false);

        int width = drawable.getWidth();
        int height = drawable.getHeight();

        final int[] startLocation = new int[2];
        final int[] clickLocation = new int[2];

        clipImageView.getLocationOnScreen(startLocation);

        showContainer.setVisibility(View.VISIBLE);
        showContainer.getLocationOnScreen(clickLocation);

        // Subtracting the container's screen position makes the start rectangle relative to the
        // container, matching the margins used for the enlarged view.
        startLocation[0] = startLocation[0] - clickLocation[0];
        startLocation[1] = startLocation[1] - clickLocation[1];

        // The on-screen offset already includes the view's own position, so only its size is added.
        final int startLeft = startLocation[0];
        final int startTop = startLocation[1];
        final int startRight = startLocation[0] + clipImageView.getWidth();
        final int startBottom = startLocation[1] + clipImageView.getHeight();

        final Rect start = new Rect(startLeft, startTop, startRight, startBottom);

        // Aspect ratio of the large bitmap; it and the container size decide which dimension
        // limits the fitted image.
        double vw = (double) loadBitmap.getWidth() / (double) loadBitmap.getHeight();
        int heightH = DisplayUtil.dp2px(App.getContext(), 40);
        int widthH = DisplayUtil.dp2px(App.getContext(), 20);

        int showWidth;
        int showHeight;
        Rect end = new Rect();

        // Chooses width-limited or height-limited fitting. With a 1080x1920 container, heightH
        // 120, widthH 60 and a 2000x1000 bitmap (vw 2), 1800*2 exceeds 1020, so the width branch
        // gives 1020x510 at left 30, top 705, right 1050, bottom 1215. A 1000x2000 bitmap (vw 0.5)
        // gives 900, not above 1020, so the height branch gives left 90, top 60, right 990, bottom
        // 1860.
        if ((showContainer.getHeight() - heightH) * vw > showContainer.getWidth() - widthH) {
            showWidth = showContainer.getWidth() - widthH;// 获取大图控件的宽
            showHeight = (int) (showWidth / vw);
            end.top = (showContainer.getHeight() - showHeight) / 2;
            end.bottom = showContainer.getHeight() - end.top;
            end.left = widthH / 2;
            end.right = showContainer.getWidth() - (widthH / 2);
        } else {
            showHeight = showContainer.getHeight() - heightH;
            showWidth = (int) (vw * showHeight);
            end.top = heightH / 2;
            end.bottom = showContainer.getHeight() - end.top;
            end.left = (showContainer.getWidth() - showWidth) / 2;
            end.right = showContainer.getWidth() - end.left;
        }

        // The view is first laid out at the end rectangle; the first animation frame moves it to
        // the start rectangle.
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageLayoutParams.leftMargin = end.left;
        imageLayoutParams.topMargin = end.top;
        imageLayoutParams.width = end.right - end.left;
        imageLayoutParams.height = end.bottom - end.top;


        final ImageView scaleView = new TouchImageView(clipImageView.getContext());
        scaleView.setLayoutParams(imageLayoutParams);
        scaleView.setImageBitmap(loadBitmap);
        // Tags the enlarged view with the caller-supplied id.
        scaleView.setId(flagId);
        showContainer.addView(scaleView);
        showContainer.setVisibility(View.VISIBLE);
        final ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setObjectValues(start, end);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        // A new RectEvaluator without a shared Rect returns a fresh Rect each frame, so the final
        // animated value can be compared with start in onAnimationEnd.
        valueAnimator.setEvaluator(new RectEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Rect aniRect = (Rect) animator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scaleView.getLayoutParams();
                layoutParams.leftMargin = aniRect.left;
                layoutParams.topMargin = aniRect.top;
                layoutParams.width = aniRect.right - aniRect.left;
                layoutParams.height = aniRect.bottom - aniRect.top;
                // updateViewLayout reapplies the changed params each frame so the view moves and
                // resizes with the animation.
                showContainer.updateViewLayout(scaleView, layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After reverse() the last value is computed at fraction 0 and equals start by
                // coordinates, which marks the closing run; any other end is the opening run.
                if (((Rect) ((ValueAnimator) animator).getAnimatedValue()).equals(start)) {
                    clipImageView.setDrawingCacheEnabled(false);
                    // Removes the enlarged view and any other children, leaving the container
                    // empty for the next call.
                    showContainer.removeAllViews();
                    showContainer.setVisibility(View.INVISIBLE);
                } else {
                    // Each of these views must not already have a parent, or addView throws
                    // IllegalStateException.
                    showContainer.addView(btnView);
                    showContainer.addView(closeView);
                    showContainer.addView(title);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showContainer.removeView(btnView);
                            showContainer.removeView(title);
                            showContainer.removeView(closeView);
                            valueAnimator.reverse();
                            // Clearing the container listener keeps another tap from reversing the
                            // animator a second time.
                            showContainer.setOnClickListener(null);
                        }
                    });
                    // Tapping anywhere on the container closes the same way as the close view: it
                    // removes the overlays and reverses the animation.
                    showContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showContainer.removeView(btnView);
                            showContainer.removeView(title);
                            showContainer.removeView(closeView);
                            valueAnimator.reverse();
                            showContainer.setOnClickListener(null);
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();

    }

}
