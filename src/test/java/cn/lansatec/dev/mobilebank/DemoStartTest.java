/*
 * Robolectric tests that start the demo app through its launcher intent and tap the entries on its
 * main screen. They check which activity each entry starts and that the licence check refuses with
 * a dialog. They also call the SDK result callbacks on Bulider directly. The live-detection
 * callback must write its images and info to a folder under external storage, and the ID card OCR
 * callback must open OcrResultActivity.
 */
package cn.lansatec.dev.mobilebank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.OcrResultActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The demo starts from its own launcher; its face screens stay behind the SDK licence, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

    /**
     * Uses the intent the package manager reports for launching the app. setup() then takes
     * MainActivity through create, start and resume.
     */
    private static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static void assertLicenceRefused() {
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refused.isShowing());
        // The message must match exactly, including the -1 code; any other wording fails.
        assertEquals("授权验证失败，错误码：-1", shadowOf(refused).getMessage().toString());
    }

    @Test
    public void launcherOpensItsScreensAndTheLicenceRefuses() {
        // Checks that the application Robolectric created is the app's own MyApplication class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity main = launch();

        main.findViewById(R.id.tv_set).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_info).performClick();
        Intent point = shadowOf(main).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), point.getComponent().getClassName());
        // The recorded intent is replayed into a real PointActivity, so its own startup can show
        // the refusal dialog.
        PointActivity analysis = Robolectric.buildActivity(PointActivity.class, point).setup().get();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.facedectfail_appid), shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs whatever the negative button queued on the main looper before checking that the
        // screen is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(analysis.isFinishing());
    }

    @Test
    public void liveDetectionIsRefusedAndItsResultIsWrittenOut() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_live).performClick();
        assertLicenceRefused();

        byte[] best = {(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9};
        byte[] next = {(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9};
        // The callback is called directly with two distinct byte arrays, two score strings and a
        // null last argument.
        Bulider.liveFinished.onLiveDetFinished(main, best, "{\"score\":0.9}", next, "{\"score\":0.8}", null);
        File folder = new File(Bulider.publicFilePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "lansatec"), folder.getParentFile());
        assertTrue(folder.getName().endsWith("_live"));
        assertArrayEquals(best, Files.readAllBytes(new File(folder, "bestface.jpg").toPath()));
        assertArrayEquals(next, Files.readAllBytes(new File(folder, "nextface.jpg").toPath()));
        assertEquals("{\"score\":0.8}", new String(Files.readAllBytes(new File(folder, "nextfaceInfo.txt").toPath()), StandardCharsets.UTF_8));
        // With the last argument null, no clipped best-face file is expected.
        assertFalse(new File(folder, "clipedbestface.jpg").exists());
    }

    @Test
    public void idCardOcrIsRefusedAndItsResultOpensTheResultScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.tv_ocr).performClick();
        assertLicenceRefused();

        // Empty JSON objects are enough for the callback to start the result screen.
        Bulider.idCardOcrFinished.onIDCardOcrDetFinished(main, new JSONObject(), new JSONObject());
        assertEquals(OcrResultActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
