/*
 * Tests the server check that Home2Activity runs when it starts: an update offer, declining it,
 * the maintenance window, and an unreachable server. Each test changes the server store before
 * start builds the activity, because the check runs during startup. shownAlert returns the newest
 * showing alert, or null, and the tests wait on it before pressing buttons.
 */
package org.caldador.register.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.time.Clock;
import java.time.ZonedDateTime;
import java.time.ZoneId;

import org.caldador.register.AppTestBase;
import org.caldador.register.api.ApiConfig;
import org.caldador.register.ui.activity.Home2Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J1: the server check that Home2Activity runs at start, and the app update it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ServerCheckTest extends AppTestBase {

    private static AlertDialog shownAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded; otherwise a progress dialog shown
        // during the download would count as the alert.
        return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog) ? dialog : null;
    }

    private Home2Activity start() {
        // setup takes the activity through create, start and resume, which launches the check.
        return Robolectric.buildActivity(Home2Activity.class).setup().get();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        // A latest version above the installed one makes the check offer the update.
        server.store().update(state -> state.getAsJsonObject("ref").getAsJsonObject("app").addProperty("latestVersion", "1.1"));
        Home2Activity home = start();
        idleUntil(() -> shownAlert() != null);
        AlertDialog update = shownAlert();
        assertEquals("发现有新的版本,是否进行更新?", shadowOf(update).getMessage().toString());

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity shadow = shadowOf(home);
        // The installer is started for a result, so the plain started-activity queue would not
        // hold it.
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent install = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(home.getPackageName(), uri.getAuthority());
        // The toast is expected by the time the installer intent appears.
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());

        // the installer's answer is reported
        shadow.receiveResult(install, Activity.RESULT_CANCELED, null);
        assertEquals("放弃安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declinedUpdateClosesTheApp() {
        // Here the negative button declines the offer, and the activity is expected to finish.
        server.store().update(state -> state.getAsJsonObject("ref").getAsJsonObject("app").addProperty("latestVersion", "2.0"));
        Home2Activity home = start();
        idleUntil(() -> shownAlert() != null);
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted on the main looper before checking that the activity is
        // finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void outsideServiceHoursShowsMaintenanceAndChecksAgain() {
        // The fixed clock reads 02:30 Shanghai time, outside the 08:00 to 18:00 hours set below,
        // so the check reports maintenance.
        server.store().setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 15, 2, 30, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant(), ZoneId.of("Asia/Shanghai")));
        server.store().update(state -> {
            com.google.gson.JsonObject hours = state.getAsJsonObject("ref").getAsJsonObject("server").getAsJsonObject("serviceHours");
            hours.addProperty("from", "08:00");
            hours.addProperty("to", "18:00");
        });
        Home2Activity home = start();
        idleUntil(() -> shownAlert() != null);
        assertEquals("当前为系统维护时间,给您带来不便敬请谅解", shadowOf(shownAlert()).getMessage().toString());
        // The user stays logged out while the maintenance dialog is up.
        assertFalse(ApiConfig.INSTANCE.getLoggedIn());

        // service hours begin: 再次检测 passes
        server.store().setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 15, 9, 0, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant(), ZoneId.of("Asia/Shanghai")));
        // The negative button runs the check again, this time with a clock at 09:00.
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Passing the check ends in the logged-in flag; the test waits for that.
        idleUntil(() -> ApiConfig.INSTANCE.getLoggedIn());
        assertFalse(home.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheNetworkMessage() {
        // The server is stopped before the activity starts, so the check request fails and the
        // network message appears.
        server.stop();
        Home2Activity home = start();
        idleUntil(() -> shownAlert() != null);
        assertEquals("未获取到检测结果，请检查网络状态后重试", shadowOf(shownAlert()).getMessage().toString());
        // The positive button on this dialog closes the app.
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
