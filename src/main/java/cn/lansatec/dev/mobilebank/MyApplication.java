/*
 * Stores the running Application in a static field during onCreate, so getInstance can supply a
 * Context to code that has none.
 */
package cn.lansatec.dev.mobilebank;

import android.app.Application;

/**
 * The demo's Application. It keeps itself reachable for code without a Context of its own
 * (MainActivity's media scan).
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
