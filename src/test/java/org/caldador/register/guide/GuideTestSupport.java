package org.caldador.register.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;


import org.caldador.register.AppTestBase;
import org.caldador.register.api.ApiConfig;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.uitls.DownloadHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Steps the guide, notice and viewer tests share. */
final class GuideTestSupport {

    private GuideTestSupport() {
    }

    /** The home screen once its start-up server check has answered. */
    static Home2Activity home() {
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        AppTestBase.idleUntil(() -> ApiConfig.INSTANCE.getLoggedIn());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return home;
    }

    /**
     * Taps a view bound with ButterKnife and lets its click guard re-arm: the guard is process-wide
     * and re-arms through the main looper, so a tap left pending would swallow later taps.
     */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Builds the activity that from started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** The visible texts under view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** What a browser gets for url from the stand-in server. */
    static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Removes local copies of guide files that an earlier test in this JVM downloaded. */
    static void forget(String... names) {
        for (String name : names) {
            new File(DownloadHelper.Companion.getCacheDirPath() + name).delete();
        }
    }
}
