/*
 * Exercises the older home screen. The first test waits for the notice ticker and the guide data
 * that the screen loads from the server. It then clicks every menu cell and button, checking which
 * activity and fragment each one starts, and repeats the menu cells whose target depends on a
 * signed-in user. The second test raises the server's latest app version to trigger the update
 * prompt. It then checks that a downloaded package that fails signature verification is neither
 * installed nor left on disk. Every click is checked before the next one is made.
 */
package org.caldador.register.oldscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evnetix.kotlinlib.util.FileUtils;

import java.io.File;

import org.caldador.register.api.InvestorTypeCache;
import org.caldador.register.api2.RegisterApiClient;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.AnnouncementLoginHomeActivity;
import org.caldador.register.ui.activity.HomeActivity;
import org.caldador.register.ui.activity.IDAuthHomeActivity;
import org.caldador.register.ui.activity.IDAuthHomeActivityNew;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment;
import org.caldador.register.ui.fragment.allEl.LoginFragment;
import org.caldador.register.ui.fragment.el.EntLoginFragment;
import org.caldador.register.ui.fragment.el.OldMyBussinessListFragment;
import org.caldador.register.ui.fragment.el.OldNoticeListFragment;
import org.caldador.register.ui.fragment.idauth.OldLoginFragment;
import org.caldador.register.ui.fragment.namecheck.NameCheckListFragment;
import org.caldador.register.ui.fragment.namecheck.NameCheckLoginFragment;
import org.caldador.register.ui.fragment.user.MineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older home screen: notice ticker, guide preload, its menu and buttons, the update check with the package's signature. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest extends OldScreensTestBase {

    @Test
    public void tickerPreloadMenuAndButtonsOpenTheirScreens() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        // Both waits are needed because the ticker text and the guide lists arrive from the server
        // after the activity has been created.
        idleUntil(() -> "关于系统例行维护的公告".equals(text(home, R.id.tv_notic)));
        idleUntil(() -> InvestorTypeCache.INSTANCE.getGuideList() != null && InvestorTypeCache.INSTANCE.getOldGuideDics() != null);
        assertFalse(InvestorTypeCache.INSTANCE.getGuideList().isEmpty());

        // The expected target for each menu cell, in grid order: the activity started and the
        // fragment class in its "class" extra, or null where that activity is opened without one.
        Object[][] menu = {{NomalShowActivity.class, NameCheckLoginFragment.class}, {NomalShowActivity.class, OldLoginFragment.class},
                {NomalShowActivity.class, EntLoginFragment.class}, {IDAuthHomeActivityNew.class, null}, {IDAuthHomeActivity.class, null},
                {NomalShowActivity.class, OldNoticeListFragment.class}, {NomalShowActivity.class, GuidSecondListFragment.class},
                {NomalShowActivity.class, OldLoginFragment.class}};
        RecyclerView grid = home.findViewById(R.id.rv_content);
        // The grid must have exactly one cell per entry, so adding or removing a cell fails here
        // before any click.
        assertEquals(menu.length, grid.getChildCount());
        for (int i = 0; i < menu.length; i++) {
            grid.getChildAt(i).performClick();
            started(home, (Class<?>) menu[i][0], (Class<?>) menu[i][1]);
        }
        // signed in (the name-check and online-registration logins keep the user): the user's own screens
        InvestorTypeCache.INSTANCE.setCurrentUser(new RegisterApiClient().login("wangfang", "Wf123456").toBlocking().first());
        grid.getChildAt(0).performClick();
        started(home, SingleTaskShowActivity.class, NameCheckListFragment.class);
        grid.getChildAt(1).performClick();
        started(home, SingleTaskShowActivity.class, OldMyBussinessListFragment.class);
        grid.getChildAt(7).performClick();
        // The last cell passes the signed-in user to the account screen with module id "1";
        // OldLoginsTest expects "2" from the other menu.
        Intent mine = started(home, NomalShowActivity.class, MineFragment.class);
        assertEquals("王芳", ((UserBo) mine.getSerializableExtra("data")).getUserName());
        assertEquals("1", ((UserBo) mine.getSerializableExtra("data")).getModuleId());

        // Each row holds a button id, the expected activity and the expected fragment, or null for
        // none.
        Object[][] buttons = {{R.id.btn_bussiness_do, NomalShowActivity.class, LoginFragment.class},
                {R.id.btn_ent_login, NomalShowActivity.class, EntLoginFragment.class}, {R.id.tv_announce_notify, NomalShowActivity.class, EntLoginFragment.class},
                {R.id.tv_namecheck, NomalShowActivity.class, NameCheckLoginFragment.class}, {R.id.btn_guid, NomalShowActivity.class, GuidSecondListFragment.class},
                {R.id.btn_notify, NomalShowActivity.class, OldNoticeListFragment.class}, {R.id.btn_net_regist, NomalShowActivity.class, OldLoginFragment.class},
                {R.id.tv_announce, AnnouncementLoginHomeActivity.class, null}, {R.id.btn_assert, IDAuthHomeActivity.class, null},
                {R.id.btn_bussiness_comfim, IDAuthHomeActivity.class, null}};
        for (Object[] b : buttons) {
            click(home, (Integer) b[0]);
            Intent intent = started(home, (Class<?>) b[1], (Class<?>) b[2]);
            // Of the buttons that open IDAuthHomeActivity, only the business-confirmation button
            // sets data to true; the others leave it false.
            if (b[1] == IDAuthHomeActivity.class) assertEquals(b[0].equals(R.id.btn_bussiness_comfim), intent.getBooleanExtra("data", false));
        }
    }

    @Test
    public void updateIsDownloadedAndAPackageNotSignedLikeTheAppIsRefused() {
        // Changing the stored latest version before the activity starts is what makes the update
        // check find a newer version.
        server.store().update(state -> state.getAsJsonObject("ref").getAsJsonObject("app").addProperty("latestVersion", "1.1"));
        HomeActivity home = open(HomeActivity.class, new Intent());
        // the guide preload's progress dialogs may come after it
        idleUntil(() -> updateDialog() != null);
        // The first shown AlertDialog that is still open and is not a progress dialog.
        AlertDialog update = updateDialog();
        assertEquals("发现有新的版本,是否进行更新?", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the server's package is a plain zip without the app's signature: verification fails, nothing is installed
        awaitToast("安装包校验失败");
        // No install screen was started for the refused package.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        // listFiles returns null when the directory does not exist, which counts as nothing left
        // over; any .apk remaining after the refusal fails the test.
        File[] left = new File(FileUtils.DOWNLOAD_FILE_PATH).listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    /**
     * ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; the method
     * returns null until the update prompt is showing.
     */
    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }
}
