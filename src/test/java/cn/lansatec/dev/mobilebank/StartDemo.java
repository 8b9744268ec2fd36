/*
 * Starts the demo's launcher activity by resolving the package's launch intent from the manifest,
 * so the run takes the same entry as on a device. It then prints every visible text of that screen
 * and of any showing dialog, and writes a PNG of the window. Native graphics mode makes the
 * drawing produce real pixels.
 */
package cn.lansatec.dev.mobilebank;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;

import org.caldador.register.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the demo program under Robolectric through its own manifest. Run with the README's demo command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDemo {

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The launcher's class name comes from the launch intent, and Class.forName turns it into
        // the class Robolectric needs to build.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(cls, launch).setup().get();
        Screens.printTexts("launcher", main);
        Screens.screenshot(main, "demo-start");
    }
}
