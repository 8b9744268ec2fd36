package org.caldador.register;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.caldador.register.api.ApiConfig;
import org.caldador.register.api.InvestorTypeCache;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.event.SharedElementHolder;
import org.caldador.register.ui.activity.silent.SilentCallbackHolder;
import org.caldador.register.ui.fragment.web.BitmapCallbackHolder;
import org.caldador.register.stub.StubServer;
import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import rx.plugins.RxJavaPlugins;

/** Runs each test against a fresh stand-in server and resets the app's process-wide state after it. */
public abstract class AppTestBase {

    private static final File EXTERNAL = new File("target/robolectric-external").getAbsoluteFile();

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        File dir = Files.createTempDirectory("stub").toFile();
        server = StubServer.start(StubServer.PORT, new File(dir, "state.json"));
        // one external storage for the whole run: the app keeps paths under it in static fields
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void resetState() {
        // runs what the test left queued, e.g. the re-arming of ButterKnife's process-wide click guard
        shadowOf(Looper.getMainLooper()).idle();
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
        RxJavaPlugins.getInstance().reset();
        ApiConfig.INSTANCE.setLoggedIn(false);
        InvestorTypeCache.INSTANCE.setCurrentUser(new UserEntity());
    }

    /** Runs the main looper until the condition holds; the app's requests run on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
