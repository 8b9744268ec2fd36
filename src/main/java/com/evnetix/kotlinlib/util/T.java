/*
 * Shows toasts through the application context taken from App when this class loads. Every show
 * method cancels the toast kept in the shared field before making a new one, so a new message
 * replaces the one on screen rather than queueing behind it. l and s show text only when App.DEBUG
 * was true at class load.
 */
package com.evnetix.kotlinlib.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class T {
    public static final boolean DEBUG = App.DEBUG;
    private static Context sContext;
    private static int sToast;
    private static int sToastText;

    static{
        sContext = App.getContext();
    }

    public static void init(int toast,int toastText){
        T.sToast = toast;
        T.sToastText = toastText;
    }
    public static void l(String text) {
        if(DEBUG) {
            showCustomToast(text);
        }
    }
    public static void s(String text) {
        if(DEBUG) {
            showCustomToast(text);
        }
    }
    /**
     * The last toast shown by any method; cancel and every show method read it.
     */
    private static Toast toast = null;

    public static void cancel(){
        if(toast!=null){
            toast.cancel();
        }
    }
    public static void showCustomToast(int res) {
        showCustomToast(sContext.getResources().getString(res));
    }

    public static void showCustomToast(String text) {
        if(toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(sContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Goes to the long-duration centered version, not the short one.
     */
    public static void showCustomToastCenter(int res) {
        showCustomToastCenter(sContext.getString(res));
    }
    /**
     * Same as showCustomToastCenter, but with LENGTH_SHORT.
     */
    public static void showCustomToastShortCenter(String text) {
        if(toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(sContext, text, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public static void showCustomToastCenter(String text) {

        if(toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(sContext, text, Toast.LENGTH_LONG);

        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

}
