/*
 * Reads the default display's pixel width and height once, when this class is first loaded,
 * through the application context from App, and keeps them as constants.
 */
package com.evnetix.kotlinlib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Screen {

    public static final int WIDTH;
    public static final int HEIGHT;

    static {

        WindowManager windowManager = ((WindowManager) App.getContext()
                .getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;

    }
}
