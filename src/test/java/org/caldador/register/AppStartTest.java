/*
 * Checks the start path. The manifest's launch intent opens the guide screen; skipping it starts
 * the home screen exactly once and finishes the guide; home then shows all its entries after its
 * server check. The second test destroys the guide early and confirms that its delayed start never
 * fires. Both tests run against the fresh stub server and the state reset that AppTestBase
 * provides.
 */
package org.caldador.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.caldador.register.api.ApiConfig;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.AppGuidActivity;
import org.caldador.register.ui.activity.Home2Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherLeadsToHomeWithItsEntries() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RegisterApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AppGuidActivity.class.getName(), launch.getComponent().getClassName());

        AppGuidActivity guide = Robolectric.buildActivity(AppGuidActivity.class, launch).setup().get();
        guide.findViewById(R.id.tv_skip).performClick();
        // Advances the main looper by two seconds, so any delayed start posted by the skip or by
        // the guide runs before it is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(Home2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Nothing else was started, so the skip and the guide's own delay did not both open home.
        assertNull(shadowOf(guide).getNextStartedActivity());

        Home2Activity home = Robolectric.buildActivity(Home2Activity.class, next).setup().get();
        // Home sets loggedIn only after its start-up request answers on another thread; resetState
        // cleared the flag, so this waits for this test's own request.
        idleUntil(() -> ApiConfig.INSTANCE.getLoggedIn());
        assertEquals("内蒙古企业登记e窗通", home.titleView.getText().toString());
        for (int id : new int[]{R.id.btn_guid, R.id.btn_notify, R.id.btn_bussiness_do, R.id.btn_bussiness_comfim,
                R.id.btn_assert, R.id.btn_ent_login, R.id.btn_net_regist, R.id.tv_announce,
                R.id.tv_announce_notify, R.id.tv_namecheck}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertTrue(home.findViewById(R.id.fl_home).isSelected());
        // Another 400 ms lets the latest dialog close; getLatestDialog must be non-null here, so
        // home is expected to have shown one.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guideScreenGoneBeforeItsDelayStartsNoHome() {
        ActivityController<AppGuidActivity> guide = Robolectric.buildActivity(AppGuidActivity.class).setup();
        // Tears the guide down at once, before its delayed start could run.
        guide.pause().stop().destroy();
        // Three seconds exceeds the two used in the first test, so a start still pending would
        // have fired by now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(guide.get()).getNextStartedActivity());
    }
}
