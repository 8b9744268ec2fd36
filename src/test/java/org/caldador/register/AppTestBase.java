/*
 * Base for the app's screen tests. Before each test it starts a stub server on the fixed port,
 * keeping its state file in a new temp directory, and grants camera and storage permissions. After
 * each test it idles the main looper, stops the server, and clears the app's static callbacks,
 * event bus, click guard, RxJava hooks and login state. The static helpers drive screens through
 * the paused main looper: idleUntil polls a condition while background requests finish, settle
 * runs the next 50 ms, and next, click and confirm chain screens by consuming started intents and
 * showing dialogs. Because the server always uses one port, tests that share it run one at a time.
 */
package org.caldador.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.csrc.techsupport.ui.activity.BaseActionActivity;

import org.caldador.register.api.ApiConfig;
import org.caldador.register.api.InvestorTypeCache;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.event.SharedElementHolder;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.view.NomalInputLine;
import org.caldador.register.ui.activity.silent.SilentCallbackHolder;
import org.caldador.register.ui.fragment.web.BitmapCallbackHolder;
import org.caldador.register.stub.StubServer;
import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaPlugins;

/**
 * Runs each test against a fresh stand-in server and resets the app's process-wide state after it;
 * holds the steps through the screens that the tests share.
 */
public abstract class AppTestBase {

    /**
     * Resolved once against the working directory when the class loads, and shared by every test
     * in the run.
     */
    private static final File EXTERNAL = new File("target/robolectric-external").getAbsoluteFile();

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        File dir = Files.createTempDirectory("stub").toFile();
        // A new state file per test, so nothing a previous test stored on the server carries over.
        server = StubServer.start(StubServer.PORT, new File(dir, "state.json"));
        // one external storage for the whole run: the app keeps paths under it in static fields
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        // Granted up front, so the app's permission checks find these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void resetState() {
        // runs what the test left queued, e.g. the re-arming of ButterKnife's process-wide click guard
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the @Before failed before the server was started.
        if (server != null) server.stop();
        SharedElementHolder.callback = null;
        SilentCallbackHolder.callback = null;
        BitmapCallbackHolder.INSTANCE.setBitmapCallback(null);
        try {
            // a fresh default bus, so screens of this test no longer receive events
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ButterKnife's process-wide click guard re-arms through a main-looper task a test can drop
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Drops any RxJava hooks a test installed, so the next test starts with none.
        RxJavaPlugins.getInstance().reset();
        // home() waits for this flag to turn true, so it must start each test false.
        ApiConfig.INSTANCE.setLoggedIn(false);
        // A new empty user, so the next test sees no user left over from this one.
        InvestorTypeCache.INSTANCE.setCurrentUser(new UserEntity());
    }

    /** Runs the main looper until the condition holds; the app's requests run on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // A ten-second deadline in wall time, because the awaited work runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check delivers results that background threads posted to the main
            // looper, so the condition can see them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                // A short sleep lets the request threads make progress instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs what is due in the next 50 ms: layout, frames, posted work and ButterKnife's click guard. */
    public static void settle() {
        // Advances the paused looper's clock by 50 ms and runs the tasks due in that span; work
        // scheduled later stays queued.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The home screen once its start-up server check has answered. */
    public static Home2Activity home() {
        Home2Activity home = Robolectric.buildActivity(Home2Activity.class).setup().get();
        // Returns only once loggedIn turns true, which resetState cleared, or fails after ten
        // seconds.
        idleUntil(() -> ApiConfig.INSTANCE.getLoggedIn());
        return home;
    }

    /** Waits for the activity that from starts and builds it. */
    public static <T extends Activity> T next(Activity from) {
        return AppTestBase.<T>nextController(from).get();
    }

    /** The same, keeping the controller (to stop and restart the screen). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController(Activity from) {
        // peek leaves the intent in place, and the get that follows removes it, so a second call
        // waits for a later start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, resume and visible with the intent that was sent, so the
            // screen sees its extras.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The same, checking the activity's class, and letting it settle. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Checks the class on the peeked intent before next consumes it, so a wrong screen fails
        // with both class names shown.
        assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        T activity = next(from);
        settle();
        return activity;
    }

    /** The fragment a NomalShowActivity-like host shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity host) {
        // Null when no fragment sits in fl_nomal; the cast is unchecked, so a wrong T fails later,
        // where the caller uses the result.
        return (T) host.getFragmentManager().findFragmentById(R.id.fl_nomal);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Types into an input line or an edit text. */
    public static void input(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // Any view that is neither type fails with a ClassCastException.
        if (v instanceof NomalInputLine) ((NomalInputLine) v).setText(text);
        else ((EditText) v).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The title in the screen's action bar. */
    public static String title(Activity a) {
        // Settles first, so a title set by posted work is in place before it is read.
        settle();
        return ((BaseActionActivity) a).titleView.getText().toString();
    }

    /** Rows the screen's list holds. */
    public static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.rv_content);
        // 0 when no adapter has been attached yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The showing message dialog (not a progress dialog) whose message contains text, or null. */
    public static AlertDialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded explicitly; String.valueOf
            // turns a null message into "null" instead of failing.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    public static void awaitToast(String text) {
        // Compares only against the newest toast, and only for an exact match; an older toast with
        // this text does not count.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What a browser gets for url from the stand-in server. */
    public static String get(String url) throws IOException {
        // Reads the whole response body and decodes it as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's script calls the bridge of the screen's web view. */
    public static void callPage(Activity screen, String method, String argument) throws Exception {
        // Looks up the web view's JavaScript interface registered under the name "android"; the
        // called method must be public and take a single String.
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.wv_main)).getJavascriptInterface("android");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, argument);
        settle();
    }

    /** A picture with detail (stripes). */
    public static Bitmap picture(int w, int h) {
        Bitmap b = blank(w, h);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        // Draws stripes 20 px wide every 40 px: for w = 100 they cover x 0–20, 40–60 and 80–100.
        for (int x = 0; x < w; x += 40) new Canvas(b).drawRect(x, 0, x + 20, h, paint);
        return b;
    }

    /** A blank frame. */
    public static Bitmap blank(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Opaque light grey, so a blank frame and a striped one differ only by the stripes.
        b.eraseColor(Color.LTGRAY);
        return b;
    }

    /** The laid-out row of the screen's list whose tv_name reads name. */
    public static View row(Activity a, String name) {
        settle();
        RecyclerView list = a.findViewById(R.id.rv_content);
        // Searches only the children currently laid out, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_name).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Waits for the message dialog containing text and presses its button. */
    public static void confirm(String text) {
        // Waits without pressing, then looks the dialog up again, because the supplier's result is
        // not kept.
        idleUntil(() -> dialog(text) != null);
        dialog(text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
