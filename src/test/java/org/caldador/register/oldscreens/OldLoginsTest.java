/*
 * Covers the older login screens and the menus they lead to. These are the ID-number and password
 * login, whose menu, upload variant and business lists are checked against the store. They also
 * include the SMS login for business confirmation, which is refused until an identity has been
 * submitted. The first user prototype registers, logs in and switches tabs. The last two tests
 * cover the confirmation method choice with its bank-card form, and the company result screen
 * built from a hand-made identity. The tests share OldScreensTestBase's open, started and next
 * helpers and read the stub server's store directly.
 */
package org.caldador.register.oldscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnetix.kotlinlib.util.Timber;
import com.google.gson.JsonObject;

import java.util.Map;

import org.caldador.register.entry.out.domain.IdentityBo;
import org.caldador.register.entry.out.domain.IdentityPictureBo;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.PeopleEntity;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.AuthActivity;
import org.caldador.register.ui.activity.AuthGuidActivity;
import org.caldador.register.ui.activity.AuthGuidActivityNew;
import org.caldador.register.ui.activity.CompanyLoginActivity;
import org.caldador.register.ui.activity.CompanyResaultActivity;
import org.caldador.register.ui.activity.IDAuthHomeActivity;
import org.caldador.register.ui.activity.IDAuthHomeActivityNew;
import org.caldador.register.ui.activity.UserHomeActivity;
import org.caldador.register.ui.activity.UserLoginActivity;
import org.caldador.register.ui.activity.UserRegistActivity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.allEl.AppFragment;
import org.caldador.register.ui.fragment.allEl.LoginFragment;
import org.caldador.register.ui.fragment.allEl.MyBussinessListFragment;
import org.caldador.register.ui.fragment.allEl.MyBussinessListFragmentNew;
import org.caldador.register.ui.fragment.el.ConfimListFragment;
import org.caldador.register.ui.fragment.el.EntMyBussinessListFragment;
import org.caldador.register.ui.fragment.fileuoload.UploadLoginFragment;
import org.caldador.register.ui.fragment.idauth.BankInfoFragment;
import org.caldador.register.ui.fragment.idauth.CompanyLoginFragment;
import org.caldador.register.ui.fragment.idauth.PersonLoginFragment;
import org.caldador.register.ui.fragment.idauth.OldLoginFragment;
import org.caldador.register.ui.fragment.user.MineFragment;
import org.caldador.register.ui.view.NomalInputLine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The older logins and their menus: ID number and password, the SMS logins for business confirmation, the first prototype. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginsTest extends OldScreensTestBase {
    /**
     * The ID number of the seeded user, used for both the main login and the upload-module login.
     */
    private static final String WANGFANG_ID = "150102198803152022";

    @Test
    public void idNumberLoginOpensTheMenuWithIdentityAccountAndBusinesses() {
        // The fragment is shown directly; a wrong password must give the error toast and leave the
        // form in place for the second attempt.
        Activity login = open(NomalShowActivity.class, new Intent().putExtra("class", LoginFragment.class));
        assertEquals("全程电子化登录", title(login));
        input(login, R.id.il_idcard, WANGFANG_ID);
        input(login, R.id.il_pwd, "wrong123");
        click(login, R.id.btn_login);
        awaitToast("身份证号或密码错误");
        input(login, R.id.il_pwd, "Wf123456");
        click(login, R.id.btn_login);
        NomalShowActivity app = next(login, NomalShowActivity.class);
        assertEquals(AppFragment.class, app.getIntent().getSerializableExtra("class"));
        // The menu screen receives the login result as its data; its identityId and userId are
        // compared with the upload login and with the lists below.
        PeopleEntity people = (PeopleEntity) app.getIntent().getSerializableExtra("data");
        assertEquals("当前登陆用户:王芳", text(app, R.id.tv_nameInfo));
        // the same login from the upload module's screen
        Activity upload = open(NomalShowActivity.class, new Intent().putExtra("class", UploadLoginFragment.class));
        assertEquals("内蒙古市场监管登记", title(upload));
        input(upload, R.id.il_idcard, WANGFANG_ID);
        input(upload, R.id.il_pwd, "Wf123456");
        click(upload, R.id.btn_login);
        // Logging in from the upload screen must produce the same identity as the main login.
        assertEquals(people.identityId, ((PeopleEntity) next(upload, NomalShowActivity.class).getIntent().getSerializableExtra("data")).identityId);

        // 我的业务, 我的, 身份确认, 业务确认, 网上登记服务
        RecyclerView grid = app.findViewById(R.id.rv_content);
        grid.getChildAt(0).performClick();
        Intent intent = started(app, SingleTaskShowActivity.class, EntMyBussinessListFragment.class);
        // The user's business list receives the user id under the key "gid".
        assertEquals(people.userId, ((Map<?, ?>) intent.getSerializableExtra("data")).get("gid"));
        grid.getChildAt(1).performClick();
        // This menu passes module id "2", whereas the older home screen passes "1".
        assertEquals("2", ((UserBo) started(app, NomalShowActivity.class, MineFragment.class).getSerializableExtra("data")).getModuleId());
        grid.getChildAt(2).performClick();
        IdentityBo identity = (IdentityBo) started(app, AuthGuidActivity.class, null).getSerializableExtra("data");
        assertEquals(WANGFANG_ID, identity.getCerNo());
        // The guide receives the identity carrying the user's ID number with flag -1.
        assertEquals(-1, identity.getFlag());
        grid.getChildAt(3).performClick();
        started(app, SingleTaskShowActivity.class, ConfimListFragment.class);
        grid.getChildAt(4).performClick();
        started(app, NomalShowActivity.class, OldLoginFragment.class);

        // the business lists of the login (nothing starts them; a tap has no detail page)
        for (Class<?> list : new Class<?>[]{MyBussinessListFragment.class, MyBussinessListFragmentNew.class}) {
            Activity screen = open(NomalShowActivity.class, new Intent().putExtra("class", list).putExtra("data", people));
            RecyclerView rows = screen.findViewById(R.id.rv_content);
            idleUntil(() -> rows.getChildCount() > 0);
            assertEquals(ownBusinesses(people.userId), rows.getAdapter().getItemCount());
            assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().length() > 0);
            // Reset so awaitToast matches only the toast from this row's click and not one left
            // over from the previous list.
            ShadowToast.reset();
            rows.getChildAt(0).performClick();
            awaitToast("未知的详情页");
        }
    }

    @Test
    public void businessConfirmationLoginNeedsAnIdentityConfirmation() {
        // data true puts the same activity into business-confirmation mode, which changes its
        // title and info text.
        Activity home = open(IDAuthHomeActivity.class, new Intent().putExtra("data", true));
        assertEquals("业务确认(个人)", title(home));
        assertTrue(text(home, R.id.tv_info).contains("自然人股东、法定代表人"));
        smsLogin(home, "赵磊", R.id.il_idcard, NativeIdentityTest.ID_NO, NativeIdentityTest.MOBILE);
        // Without a submitted identity the login is refused with a toast and nothing is started.
        awaitToast("您还未进行身份确认，请先进行身份确认。");
        assertNull(shadowOf(home).getNextStartedActivity());
        // once the identity is submitted, the person's confirmations are listed
        identity(NativeIdentityTest.ID_NO).addProperty("flag", 0);
        smsLogin(home, "赵磊", R.id.il_idcard, NativeIdentityTest.ID_NO, NativeIdentityTest.MOBILE);
        IdentityBo person = (IdentityBo) started(home, SingleTaskShowActivity.class, ConfimListFragment.class).getSerializableExtra("data");
        assertEquals(NativeIdentityTest.ID_NO, person.getCerNo());
        // a company goes to its list at once
        click(home, R.id.rb_company);
        assertEquals("业务确认(法人股东)", title(home));
        smsLogin(home, "呼和浩特示例有限公司", R.id.il_regno, "911501000000000001", NativeIdentityTest.MOBILE);
        assertTrue(((IdentityBo) started(home, SingleTaskShowActivity.class, ConfimListFragment.class).getSerializableExtra("data")).isCompany());
    }

    @Test
    public void userPrototypeRegistersLogsInAndSwitchesTabs() {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        click(login, R.id.btn_register);
        UserRegistActivity regist = next(login, UserRegistActivity.class);
        // Submitting the empty form first checks that validation marks the login name and stops
        // there.
        click(regist, R.id.btn_register);
        assertEquals("登录名不能为空。", ((NomalInputLine) regist.findViewById(R.id.il_loginname)).getEditTextView().getError().toString());
        input(regist, R.id.il_loginname, "chenjing");
        input(regist, R.id.il_username, "陈静");
        input(regist, R.id.il_pwd, "Cj123456");
        input(regist, R.id.il_phone, "0471-6200000");
        click(regist, R.id.btn_register);
        // The success toast carries the new user's key after the five-character success text;
        // substring(5) cuts that text off, so the key lookup breaks if the text's length changes.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("注册成功啦"));
        JsonObject user = server.store().table("users").getAsJsonObject(ShadowToast.getTextOfLatestToast().substring(5));
        assertEquals("陈静", user.get("userName").getAsString());
        assertEquals("0471-6200000", user.get("telphone").getAsString());

        input(login, R.id.il_name, "chenjing");
        input(login, R.id.il_pwd, "Cj123456");
        click(login, R.id.btn_login);
        UserHomeActivity home = next(login, UserHomeActivity.class);
        assertEquals("当前登陆用户:陈静", text(home, R.id.tv_nameInfo));
        // the password sent at registration and login is kept out of the log
        synchronized (Timber.datas) {
            assertTrue(Timber.datas.stream().noneMatch(line -> line.contains("Cj123456")));
        }
        RecyclerView tiles = home.findViewById(R.id.rv_content);
        // Tile 1 only shows a toast with its title and starts nothing.
        tiles.getChildAt(1).performClick();
        assertEquals("通知公告", ShadowToast.getTextOfLatestToast());
        ViewGroup tabs = home.findViewById(R.id.pbt_table);
        tabs.getChildAt(2).performClick();
        // The tab switch replaces the fragment asynchronously, and the looper is idled again
        // afterwards so its views are bound before the name is read.
        idleUntil(() -> home.getFragmentManager().findFragmentById(R.id.fl_nomal) instanceof MineFragment);
        ShadowLooper.idleMainLooper();
        assertEquals("陈静", text(home, R.id.tv_name2));
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("当前登陆用户:陈静", text(home, R.id.tv_nameInfo));
    }

    @Test
    public void choosingTheConfirmationMethod() {
        Activity choose = open(IDAuthHomeActivityNew.class, new Intent());
        click(choose, R.id.btn_person);
        // The person button passes data false in its extras.
        assertEquals(false, started(choose, NomalShowActivity.class, PersonLoginFragment.class).getExtras().get("data"));
        click(choose, R.id.btn_company);
        // The company intent is built into a real activity to check the title its fragment sets.
        assertEquals("法人股东身份确认", title(open(NomalShowActivity.class, started(choose, NomalShowActivity.class, CompanyLoginFragment.class))));

        IdentityBo identity = new IdentityBo();
        identity.setIdentityId("p1");
        Activity method = open(AuthGuidActivityNew.class, new Intent().putExtra("data", identity));
        click(method, R.id.tv_idcard);
        started(method, AuthActivity.class, null);
        click(method, R.id.tv_alpay);
        // The pay option shows a message dialog instead of starting anything.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("暂不支持直接跳转"));
        click(method, R.id.tv_bankcard);
        Activity bank = open(NomalShowActivity.class, started(method, NomalShowActivity.class, BankInfoFragment.class));
        assertEquals("个人身份确认(银行信息校验)", title(bank));
        String[][] fields = {{"il_name", "赵磊"}, {"il_idcard", NativeIdentityTest.ID_NO}, {"il_bankcard", "6222020602001234567"},
                {"il_mobile", NativeIdentityTest.MOBILE}};
        // Field ids are resolved by name at runtime, so the names in the table must match the
        // layout's ids.
        for (String[] f : fields) input(bank, bank.getResources().getIdentifier(f[0], "id", bank.getPackageName()), f[1]);
        click(bank, R.id.btn_send);
        awaitToast("发送成功");
        click(bank, R.id.btn_submit);
        // Submitting without a code stops at the field error, and nothing has been started yet.
        assertEquals("*短信验证码不能为空。", ((NomalInputLine) bank.findViewById(R.id.il_code)).getEditTextView().getError().toString());
        input(bank, R.id.il_code, server.store().lastSmsCode(NativeIdentityTest.MOBILE));
        click(bank, R.id.btn_submit);
        // With a code entered, the screen shows this toast and still starts the camera screen.
        assertEquals("未完成的接口", ShadowToast.getTextOfLatestToast());
        started(bank, AuthActivity.class, null);
    }

    @Test
    public void demoLoginIsRefusedAndTheResultScreenShowsTheState() {
        // A login with empty fields is refused with a toast.
        Activity login = open(CompanyLoginActivity.class, new Intent());
        click(login, R.id.btn_login);
        awaitToast("用户名或密码错误");
        IdentityBo identity = new IdentityBo();
        // Flag 2 is shown as the failed state, together with the visible button row.
        identity.setFlag(2);
        identity.setSubmitDate("2024-05-01 09:00:00");
        IdentityPictureBo licence = new IdentityPictureBo();
        // The picture points at the first file already in the store, so the screen has an image to
        // load.
        licence.setFileId(server.store().table("files").keySet().iterator().next());
        identity.getPictures().add(licence);
        Activity result = open(CompanyResaultActivity.class, new Intent().putExtra("data", identity));
        assertEquals("审核失败", text(result, R.id.tv_state));
        assertEquals("提交时间：2024-05-01 09:00:00", text(result, R.id.tv_time));
        assertTrue(result.findViewById(R.id.rl_btn).isShown());
    }

    /**
     * Counts the businesses in the store whose ownerId equals the user id, for comparison with the
     * adapter's item count.
     */
    private int ownBusinesses(String userId) {
        int n = 0;
        for (String gid : server.store().table("oldBusinesses").keySet()) {
            if (userId.equals(server.store().table("oldBusinesses").getAsJsonObject(gid).get("ownerId").getAsString())) n++;
        }
        return n;
    }
}
