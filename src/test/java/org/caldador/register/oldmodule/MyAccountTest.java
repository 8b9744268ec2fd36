/*
 * Drives the account screen of the online-registration module end to end and checks the server
 * store after each step. It logs in from the home screen and opens the fourth grid cell. It then
 * opens each row of that screen in turn through open and checks the result: the saved address, the
 * new password, the downloaded manual file and the stored feedback entry. The user record is
 * fetched once, before the save, and read again afterwards, so the assertions rely on the store
 * updating that same JsonObject in place.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;

import org.caldador.register.nmg.R;
import org.caldador.register.ui.fragment.user.MineFragment;
import org.caldador.register.uitls.DownloadHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J23: my account — edit the profile, change the password with an SMS code, read the manual, send feedback. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends OldModuleTestBase {

    @Test
    public void editPasswordManualFeedback() {
        Activity app = loginFromHome("wangfang", "Wf123456");
        // Index 3 is the fourth grid cell; get() takes the activity out of the controller that
        // openGridItem returns.
        Activity mine = openGridItem(app, 3).get();
        assertEquals(MineFragment.class, mine.getIntent().getSerializableExtra("class"));
        assertEquals("王芳", ((TextView) mine.findViewById(R.id.tv_name2)).getText().toString());
        JsonObject user = user("wangfang");

        Activity edit = open(mine, 0);
        assertEquals("13904711234", ((org.caldador.register.ui.view.NomalInputLine) edit.findViewById(R.id.il_mobile)).getText());
        input(edit, R.id.il_address, "呼和浩特市新城区兴安北路6号");
        edit.findViewById(R.id.btn_save).performClick();
        awaitToast("保存成啦");
        assertEquals("呼和浩特市新城区兴安北路6号", user.get("address").getAsString());

        Activity pwd = open(mine, 1);
        pwd.findViewById(R.id.btn_send).performClick();
        // The SMS code exists in the store only after the send request has been handled, so the
        // test waits for it and then types that same code into the form.
        idleUntil(() -> server.store().lastSmsCode("13904711234") != null);
        input(pwd, R.id.il_oldpwd, "Wf123456");
        input(pwd, R.id.il_pwd, "Wf654321");
        input(pwd, R.id.il_repwd, "Wf654321");
        input(pwd, R.id.il_code, server.store().lastSmsCode("13904711234"));
        pwd.findViewById(R.id.btn_save).performClick();
        awaitToast("修改成功啦");
        assertTrue(server.store().checkPassword(user, "Wf654321"));

        open(mine, 2);
        // The expected path is built from the manual id in the server's reference data, using the
        // helper the app uses, so the test waits for that exact file to appear.
        File pdf = new File(DownloadHelper.Companion.buildPdfPath(server.store().ref().getAsJsonObject("manuals").get("1").getAsString()));
        idleUntil(pdf::isFile);

        Activity feedback = open(mine, 3);
        feedback.findViewById(R.id.tv_check).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is the third feedback type in the dialog; the test expects it to be stored below
        // as feedbackType "3", one more than the index.
        shadowOf(types).clickOnItem(2);
        assertEquals("操作不方便", ((TextView) feedback.findViewById(R.id.tv_check)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_input)).setText("上传图片时希望能一次选择多张");
        // Drains queued main-thread work so anything posted by setting the text has run before
        // save is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.btn_save).performClick();
        awaitToast("反馈成功,感谢您的支持.");
        // Takes the first feedback entry, so this assumes the store holds no feedback before the
        // test runs.
        JsonObject sent = server.store().list("feedback").get(0).getAsJsonObject();
        assertEquals("3", sent.get("feedbackType").getAsString());
        assertEquals(user.get("userId").getAsString(), sent.get("userId").getAsString());
    }

    /**
     * Clicks a row by its position among the laid-out children of the list and returns the screen
     * that click started; a row that is not laid out yet gives null and the click throws.
     */
    private Activity open(Activity mine, int item) {
        ((RecyclerView) mine.findViewById(R.id.rv_content)).getChildAt(item).performClick();
        return next(mine);
    }

    /**
     * Matches loginName exactly; with no match the test fails with the login name as the message,
     * and with duplicates the first in key order wins.
     */
    private JsonObject user(String loginName) {
        for (String id : server.store().table("users").keySet()) {
            JsonObject u = server.store().table("users").getAsJsonObject(id);
            if (u.get("loginName").getAsString().equals(loginName)) return u;
        }
        throw new AssertionError(loginName);
    }
}
