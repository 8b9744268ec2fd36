/*
 * Runs the app's launch path for a person to look at rather than to assert on. It starts or reuses
 * the stub server, builds the launcher from the manifest's launch intent, lets its two-second
 * hand-off run, and builds the screen it started. It then waits until home has logged in or an
 * error dialog shows, prints the texts of both screens and saves a screenshot. It stops the server
 * only if it started it.
 */
package org.caldador.register;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.caldador.register.api.ApiConfig;
import org.caldador.register.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric through its manifest: the launcher activity, then the screen
 * it opens. Uses a running stand-in server, or starts one. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        StubServer server = null;
        try {
            server = StubServer.start(StubServer.PORT, new File(Files.createTempDirectory("stub").toFile(), "state.json"));
        } catch (BindException alreadyRunning) {
            System.out.println("using the stand-in server already on port " + StubServer.PORT);
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity guide = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            Screens.printTexts("launcher", guide);
            // Two seconds of looper time covers the guide's delayed start; if none fired,
            // getNextStartedActivity returns null and building from it fails.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(guide).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Stops waiting at whichever comes first, login or a showing dialog that is not a
            // progress dialog, so a failing server shows its message instead of only timing out.
            AppTestBase.idleUntil(() -> ApiConfig.INSTANCE.getLoggedIn()
                    || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)));
            // Lets dialogs and posted UI work finish over the next 400 ms before the texts are
            // read.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            Screens.printTexts("opened", home);
            Screens.screenshot(home, "start");
        } finally {
            if (server != null) server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
