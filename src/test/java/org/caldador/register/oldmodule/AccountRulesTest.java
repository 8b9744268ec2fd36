/*
 * Exercises the refusals on the account screens against the test server. Each test drives one
 * screen, opened through show or the login path, and types into its input layouts. It then checks
 * the error text or toast shown. Finally it confirms from the server store that nothing changed:
 * no new user, the old password still valid, no feedback stored. user finds seeded accounts by
 * loginName, and id resolves R.id fields by name so a table of field names can be filled in a
 * loop.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.fragment.idauth.OldRigestFragment;
import org.caldador.register.ui.fragment.user.ChangePwdFragment;
import org.caldador.register.ui.fragment.user.FeedbackFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of the account screens: registration, log-in, password change, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends OldModuleTestBase {

    @Test
    public void registrationChecksFieldsPasswordsAndTakenNames() {
        Activity regist = show(OldRigestFragment.class, null);
        // Counting users first lets the end of the test show that the refused attempts wrote
        // nothing.
        int users = server.store().table("users").size();
        click(regist, R.id.btn_register);
        // With every field empty, the first error shown is on the login name.
        assertTrue(error(regist, R.id.il_loginname).toString().contains("登录名不能为空"));
        // The email is left empty and the two passwords differ, so each following click fails on
        // one rule at a time: email, then id number, then the password pair.
        String[][] fields = {{"il_loginname", "wangfang"}, {"il_pwd", "Abc12345"}, {"il_repwd", "Abc54321"},
                {"il_username", "王芳"}, {"il_idcard", "150102198803152022"}, {"il_phone", "0471-6281234"},
                {"il_email", ""}, {"il_address", "呼和浩特市"}};
        for (String[] f : fields) input(regist, id(f[0]), f[1]);
        click(regist, R.id.btn_register);
        assertTrue(error(regist, R.id.il_email).toString().contains("电子邮箱不能为空"));
        input(regist, R.id.il_email, "a@example.com");
        // This id number changes only the last character of the one accepted below, and it is
        // refused as malformed.
        input(regist, R.id.il_idcard, "150102198803152021");
        click(regist, R.id.btn_register);
        assertTrue(error(regist, R.id.il_idcard).toString().contains("请输入正确的"));
        input(regist, R.id.il_idcard, "150102198803152022");
        click(regist, R.id.btn_register);
        assertEquals("两次密码不一致", error(regist, R.id.il_repwd).toString());
        // Idles the main looper so any request a click posted reaches the server before the user
        // count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(users, server.store().table("users").size());

        // With the passwords matching, every local check passes and the server answers. The login
        // name is one the other tests log in with, so it is reported taken and the screen stays
        // open.
        input(regist, R.id.il_repwd, "Abc12345");
        click(regist, R.id.btn_register);
        awaitToast("用户名已被注册");
        assertFalse(regist.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = openLogin();
        input(login, R.id.il_username, "wangfang");
        // Differs from the account's password only in the case of its first letter, so the check
        // is shown to be case-sensitive.
        input(login, R.id.il_pwd, "wf123456");
        click(login, R.id.btn_login);
        awaitToast("用户名或密码错误");
        // No activity was started, so the refusal left the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordChangeNeedsMatchingPasswordsOldPasswordAndSmsCode() {
        // Only userId, name and mobile are filled in the UserBo; the mobile is the number whose
        // SMS code is read back below.
        JsonObject user = user("wangfang");
        UserBo bo = new UserBo();
        bo.setUserId(user.get("userId").getAsString());
        bo.setUserName("王芳");
        bo.setMobile("13904711234");
        Activity pwd = show(ChangePwdFragment.class, bo);
        input(pwd, R.id.il_oldpwd, "Wf123456");
        input(pwd, R.id.il_pwd, "New12345");
        // The repeated password differs in its last character, so save fails locally before any
        // SMS or server check.
        input(pwd, R.id.il_repwd, "New12346");
        input(pwd, R.id.il_code, "000000");
        click(pwd, R.id.btn_save);
        assertEquals("两次密码不一致", error(pwd, R.id.il_repwd).toString());

        input(pwd, R.id.il_repwd, "New12345");
        click(pwd, R.id.btn_send);
        idleUntil(() -> server.store().lastSmsCode("13904711234") != null);
        String code = server.store().lastSmsCode("13904711234");
        // Picks a code certain to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        input(pwd, R.id.il_code, code.equals("000000") ? "111111" : "000000");
        click(pwd, R.id.btn_save);
        awaitToast("短信验证码错误");

        // Now the code is right and only the old password is wrong, which isolates the
        // old-password check.
        input(pwd, R.id.il_oldpwd, "Wf000000");
        input(pwd, R.id.il_code, code);
        click(pwd, R.id.btn_save);
        awaitToast("原密码错误");
        // The stored password still matches the original, so none of the three failures changed
        // it.
        assertTrue(server.store().checkPassword(user, "Wf123456"));
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void feedbackNeedsTypeAndText() {
        UserBo bo = new UserBo();
        bo.setUserId(user("lihua").get("userId").getAsString());
        Activity feedback = show(FeedbackFragment.class, bo);
        ((EditText) feedback.findViewById(R.id.et_input)).setText("希望增加夜间模式");
        click(feedback, R.id.btn_save);
        // Text alone is not enough; a type must be chosen first.
        assertEquals("请先选择反馈类型", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.tv_check);
        // Picks the entry at index 3 of the type dialog. The text is then cleared, so the
        // empty-text rule is tested on its own.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ((EditText) feedback.findViewById(R.id.et_input)).setText("");
        click(feedback, R.id.btn_save);
        assertEquals("反馈意见不能为空", ShadowToast.getTextOfLatestToast());
        // Lets any posted request finish before checking that no feedback was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.store().list("feedback").size());
    }

    private static int id(String name) {
        try {
            // Reads the static int field of R.id by name. An unknown name fails the test with an
            // AssertionError.
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    JsonObject user(String loginName) {
        // Linear scan of the users table; a missing loginName fails the test instead of returning
        // null.
        for (String id : server.store().table("users").keySet()) {
            JsonObject u = server.store().table("users").getAsJsonObject(id);
            if (u.get("loginName").getAsString().equals(loginName)) return u;
        }
        throw new AssertionError(loginName);
    }
}
