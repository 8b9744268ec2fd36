/*
 * Registers a new account through the form reached from the login screen, checks the record the
 * server stored, and then logs in with it with the remember box ticked. The login activity stays
 * alive behind the registration screen so its views and intent can be reused. A second login
 * screen built from the same intent shows that the credentials are prefilled. Its login reply is
 * then handled after the fragment has been detached, to show that the module still opens.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.el.OldAppFragment;
import org.caldador.register.ui.fragment.idauth.OldRigestFragment;
import org.caldador.register.ui.view.NomalInputLine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: register a new online-registration account and log in with it (remembered for the next time). */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoginTest extends OldModuleTestBase {

    @Test
    public void registerThenLogIn() {
        Activity login = openLogin();
        login.findViewById(R.id.btn_register).performClick();
        Activity regist = next(login);
        assertEquals(OldRigestFragment.class, regist.getIntent().getSerializableExtra("class"));
        input(regist, R.id.il_loginname, "zhaolei");
        input(regist, R.id.il_pwd, "Zl654321");
        input(regist, R.id.il_repwd, "Zl654321");
        input(regist, R.id.il_username, "赵磊");
        input(regist, R.id.il_idcard, "150103198506123010");
        input(regist, R.id.il_phone, "0471-5551234");
        input(regist, R.id.il_mobile, "13704713333");
        input(regist, R.id.il_email, "zhaolei@example.com");
        input(regist, R.id.il_address, "呼和浩特市新城区北垣街3号");
        input(regist, R.id.il_code, "010050");
        regist.findViewById(R.id.btn_register).performClick();
        awaitToast("注册成功啦");
        // A successful registration closes the form and returns to the login screen that the test
        // still holds.
        assertTrue(regist.isFinishing());
        JsonObject user = null;
        // Keeps the last matching user; with no match user stays null and the next assertion
        // throws.
        for (String id : server.store().table("users").keySet()) {
            JsonObject u = server.store().table("users").getAsJsonObject(id);
            if (u.get("loginName").getAsString().equals("zhaolei")) user = u;
        }
        assertEquals("赵磊", user.get("userName").getAsString());
        assertEquals("13704713333", user.get("mobile").getAsString());

        ((CheckBox) login.findViewById(R.id.cb_rember)).setChecked(true);
        Activity app = login(login, "zhaolei", "Zl654321");
        assertEquals("当前登陆用户:赵磊", ((TextView) app.findViewById(R.id.tv_nameInfo)).getText().toString());
        RecyclerView grid = app.findViewById(R.id.rv_content);
        // This account's grid has four cells, and the last one is the account screen.
        assertEquals(4, grid.getChildCount());
        assertEquals("我的", ((TextView) grid.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());

        // Rebuilding from the same intent creates a fresh login fragment, which must fill both
        // fields from what was remembered.
        Activity again = Robolectric.buildActivity(NomalShowActivity.class, login.getIntent()).setup().get();
        assertEquals("zhaolei", ((NomalInputLine) again.findViewById(R.id.il_username)).getText());
        assertEquals("Zl654321", ((NomalInputLine) again.findViewById(R.id.il_pwd)).getText());
        // an answer arriving after the form's view is gone still opens the module
        again.findViewById(R.id.btn_login).performClick();
        // The click sends the request first; commitNow detaches the fragment synchronously before
        // the reply is handled, so next succeeds only if the reply path does not need the view.
        again.getFragmentManager().beginTransaction().detach(fragment(again)).commitNow();
        assertEquals(OldAppFragment.class, next(again).getIntent().getSerializableExtra("class"));
    }
}
