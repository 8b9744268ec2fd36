/*
 * Logs in with the electronic business licence, then walks the menu grid. Tile 0 lists
 * authorisation codes. Tile 1 lists the company's businesses and leads to a detail whose terminate
 * the server refuses. Tile 2 shows the licence image, which is stored as a PNG. Tile 5 only
 * answers with a toast. The second test checks a mismatched mobile, a wrong code, a right code,
 * and that a code which logged in once is refused after the form is cleared. Native graphics mode
 * gives the loaded licence image a real bitmap.
 */
package org.caldador.register.business;

import static org.caldador.register.business.BusinessSteps.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J12: 电子营业执照登录 → the licence menu and its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntLicenceTest extends AppTestBase {

    @Test
    public void loginLeadsToTheMenuAndItsScreens() throws Exception {
        NomalShowActivity login = eLicenceLogin(server, MENGYUAN, MENGYUAN_PWD, MENGYUAN_MOBILE, true);
        NomalShowActivity app = next(login);
        // The login toast is already shown once next has built the menu screen.
        assertEquals("进入成功", ShadowToast.getTextOfLatestToast());
        TextView header = app.findViewById(R.id.tv_nameInfo);
        // The header text is filled asynchronously, so the test waits for it before reading the
        // grid.
        idleUntil(() -> header.getText().toString().contains("服务码YH0001于2024-06-11 16:20:00待认证"));
        RecyclerView grid = app.findViewById(R.id.rv_content);
        assertEquals(10, grid.getAdapter().getItemCount());

        NomalShowActivity auths = openTile(app, grid, 0);
        RecyclerView authList = auths.findViewById(R.id.rv_content);
        // The list loads asynchronously; its children are read only after all 4 rows are bound.
        idleUntil(() -> authList.getAdapter().getItemCount() == 4);
        assertEquals("认证码:M5T62C", text(authList, 0, R.id.tv_code));

        SingleTaskShowActivity mine = openTile(app, grid, 1);
        RecyclerView list = mine.findViewById(R.id.rv_content);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("章程备案", text(list, 0, R.id.tv_state));
        assertEquals("待审核", text(list, 0, R.id.tv_type));
        list.getChildAt(0).performClick();
        NomalShowActivity detail = next(mine);
        assertEquals("呼和浩特市蒙源食品有限公司", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // This business's detail hides upload but keeps stop, so the terminate screen can still be
        // reached.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_upload).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_stop).getVisibility());
        NomalShowActivity terminate = open(detail, R.id.btn_stop);
        // Entry 3 is a fixed reason, so no free-text field is needed; entry 4 would open one.
        BusinessTerminateTest.pickReason(terminate, 3);
        input(terminate, R.id.il_pwd, MENGYUAN_PWD);
        BusinessTerminateTest.confirm(terminate);
        // The server refuses to terminate a business reached through the licence login, and the
        // store's state stays unchanged.
        idleUntil(() -> "营业执照不支持终止业务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待审核", server.store().table("businesses").getAsJsonObject("c57ac906d8e04faeac30ec5051af17b0").get("state").getAsString());

        NomalShowActivity licence = openTile(app, grid, 2);
        ImageView image = licence.findViewById(R.id.iv_image);
        // The image is loaded asynchronously; the test waits until the view has a drawable.
        idleUntil(() -> image.getDrawable() != null);
        // The licence account's certFileId points at the stored file, whose mime is checked.
        String fileId = server.store().table("entAccounts").getAsJsonObject("02ac1532bc624e8e81f86bcb0579bfdb").get("certFileId").getAsString();
        assertEquals("image/png", server.store().file(fileId).get("mime").getAsString());

        // Tile 5 answers at once with a toast and starts no screen.
        grid.getChildAt(5).performClick();
        assertEquals("正在建设，敬请期待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksTheMobileAndTheSmsCode() {
        // Sending the code succeeds for any number; the mismatch with the company's stored mobile
        // is reported only at login.
        NomalShowActivity login = eLicenceLogin(server, MENGYUAN, MENGYUAN_PWD, "13947100009", true);
        idleUntil(() -> "手机号与企业预留的手机号不一致".equals(ShadowToast.getTextOfLatestToast()));
        // A second run starts again from the home screen with a fresh code, and types a wrong one.
        login = eLicenceLogin(server, MENGYUAN, MENGYUAN_PWD, MENGYUAN_MOBILE, false);
        idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The last code sent to that number belongs to the second run, so typing it into the same
        // screen logs in.
        String code = server.store().lastSmsCode(MENGYUAN_MOBILE);
        input(login, R.id.il_code, code);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> "进入成功".equals(ShadowToast.getTextOfLatestToast()));
        // without 记住 the form is emptied after a login: the same code once more
        input(login, R.id.il_username, MENGYUAN);
        input(login, R.id.il_pwd, MENGYUAN_PWD);
        input(login, R.id.il_phone, MENGYUAN_MOBILE);
        // The code that has already logged in once is refused when used a second time.
        input(login, R.id.il_code, code);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * T is inferred from the assignment, so a wrong expected type fails with a ClassCastException
     * at the call site.
     */
    private static <T extends android.app.Activity> T openTile(NomalShowActivity app, RecyclerView grid, int i) {
        grid.getChildAt(i).performClick();
        return next(app);
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt counts laid-out children, which match adapter positions only while the list
        // is at its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
