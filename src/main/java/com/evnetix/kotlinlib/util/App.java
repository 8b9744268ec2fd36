/*
 * Keeps process-wide handles that other code reads statically: a weak reference to the
 * Application, a Handler on its main looper, that looper's thread and the app's version name. init
 * must run first, since getContext throws until then and runInMainThread relies on the handler and
 * thread it sets. init also installs an RxJava error handler that logs every unhandled Rx error.
 */
package com.evnetix.kotlinlib.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.lang.ref.WeakReference;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

public class App {

    private static WeakReference<Application> sApp;
    private static Handler                    mainHandler;
    private static Thread                     mainThread;
    public static final boolean               DEBUG = MyLibInit.Companion.getDEBUG();

    static public Handler getMainHandler() {
        return mainHandler;
    }

    public static void init(Application application) {
        sApp = new WeakReference<>(application);
        mainHandler = new Handler(application.getMainLooper());
        // Stored so runInMainThread can tell by identity whether the caller is already on the main
        // thread.
        mainThread = mainHandler.getLooper().getThread();
        verson = getAppVersionName(application);
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                Timber.e("APP", e);
            }
        });
    }

    private static String    verson;

    public static String getCurrVersion() {
        return verson;
    }

    /**
     * Returns the PackageInfo versionName, or an empty string when it is null, empty or the lookup
     * throws.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Timber.e("Exception", e);
        }
        return versionName;
    }

    public static Context getContext() {
        if (sApp == null) {
            throw new IllegalThreadStateException("必须在onCreat方法之前调用init方法，且在init方法之后调用发送请求");
        }
        return sApp.get();
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline and finishes before this call returns; other
        // threads get it queued.
        if (Thread.currentThread() == mainThread) {
            runnable.run();
        }
        else {
            mainHandler.post(runnable);
        }
    }

    public static void runInMainThread(Runnable runnable, int dalyed) {
        // Always posts, even from the main thread; the delay is in milliseconds.
        mainHandler.postDelayed(runnable, dalyed);
    }
}
