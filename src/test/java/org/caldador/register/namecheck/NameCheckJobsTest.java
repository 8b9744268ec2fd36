/*
 * Drives the name pre-check screens end to end under Robolectric, with one test per job:
 * registering and logging in, the list with its detail and delete, creating a name, changing a
 * name, and adjusting and cancelling an approved name. Each test seeds its own user and records
 * through the base class's helpers. It then walks the screens by clicking views and following the
 * next started activity, waiting on toasts or view visibility before each assertion. After the UI
 * steps, most tests read the server's store tables ("users", "nameChecks") to check what the
 * screens actually persisted, not just what they displayed.
 */
package org.caldador.register.namecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.caldador.register.entry.request.NameCheckInput;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.namecheck.NameCheckCreatSelectFragment;
import org.caldador.register.ui.fragment.namecheck.NameCheckListFragment;
import org.caldador.register.ui.view.PdfShowView;
import org.caldador.register.uitls.DownloadHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J14–J19 from the home screen's 名称自主预查 entry. */
@RunWith(RobolectricTestRunner.class)
public class NameCheckJobsTest extends NameCheckTestBase {

    @Test
    public void j14_registerThenLogIn() {
        // The login screen is the entry point of the job; its title names the pre-check, and its
        // register button opens the registration form as a new activity.
        NomalShowActivity login = openLogin();
        assertEquals("名称自主预查", title(login));
        click(login, R.id.btn_register);
        NomalShowActivity reg = next(login, NomalShowActivity.class);
        assertEquals("注册用户", title(reg));
        // ids and values are parallel arrays: entry i of values goes into field i of ids, so both
        // must keep the same length and order (the password and its repeat both get secret1 so the
        // form's match holds).
        int[] ids = {R.id.il_loginname, R.id.il_pwd, R.id.il_repwd, R.id.il_username, R.id.il_idcard, R.id.il_phone,
                R.id.il_email, R.id.il_address, R.id.il_mobile};
        String[] values = {"lisi", "secret1", "secret1", "李四", ID2, "04711234567", "lisi@example.cn", "呼和浩特", "13912345678"};
        for (int i = 0; i < ids.length; i++) input(reg, ids[i], values[i]);
        click(reg, R.id.btn_register);
        // Registration finishes its activity on success; waiting for isFinishing makes sure the
        // toast read next is the registration result and not an older one.
        idleUntil(reg::isFinishing);
        assertEquals("注册成功啦", ShadowToast.getTextOfLatestToast());

        // Back on the still-open login screen, a wrong password must produce the error toast and
        // start nothing, which peekNextStartedActivity returning null proves.
        input(login, R.id.il_username, "lisi");
        input(login, R.id.il_pwd, "wrong");
        click(login, R.id.btn_login);
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        input(login, R.id.il_pwd, "secret1");
        click(login, R.id.btn_login);
        // A correct password starts the list; its intent carries the fragment class under "class"
        // and the user's key in the users table under "data".
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toList = shadowOf(login).peekNextStartedActivity();
        assertEquals(NameCheckListFragment.class, toList.getSerializableExtra("class"));
        // Looking the "data" extra up in the users table ties the session to the account just
        // registered, not to some other stored user.
        JsonObject user = server.store().table("users").getAsJsonObject(toList.getStringExtra("data"));
        assertEquals("lisi", user.get("loginName").getAsString());
        SingleTaskShowActivity list = next(login, SingleTaskShowActivity.class);
        // A new user owns no name checks, so the list must switch to its empty view and bind zero
        // rows.
        idleUntil(() -> list.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    @Test
    public void j15_listDetailAndDelete() {
        // One saved draft and one approved name give two rows in different states, and tv_ex_time
        // differs with them: the draft offers a delete action, the approved name a countdown to
        // expiry.
        String userId = newUser("wangwu");
        NameCheckInput draft = savedName(userId, "蓝天");
        NameCheckInput passed = approvedName(userId, "白云");
        SingleTaskShowActivity list = loginToList("wangwu");
        assertEquals(2, rows(list));
        View draftRow = row(list, "蓝天科技（内蒙古）有限公司");
        assertEquals("未提交", text(draftRow, R.id.tv_state));
        assertEquals("删除", text(draftRow, R.id.tv_ex_time));
        View passedRow = row(list, "白云科技（内蒙古）有限公司");
        assertEquals("预查通过", text(passedRow, R.id.tv_state));
        assertEquals("还有180天到期", text(passedRow, R.id.tv_ex_time));
        assertTrue(text(passedRow, R.id.tv_ap_time).startsWith("申请时间："));

        // Opening the approved name shows its detail with two bound rows and a tv_info summary;
        // btn_next stays hidden because an approved name is not continued.
        passedRow.performClick();
        NomalShowActivity detail = next(list, NomalShowActivity.class);
        idleUntil(() -> rows(detail) == 2);
        assertEquals("名称详情", title(detail));
        assertEquals("白云科技（内蒙古）有限公司", text(detail, R.id.tv_base_title));
        String info = text(detail, R.id.tv_info);
        assertTrue(info, info.contains("业务状态:预查通过") && info.contains("名称预查文号:0000001")
                && info.contains("名称所属登记管辖:呼和浩特市市场监督管理局"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_next).getVisibility());
// Row 1 of the detail is the company investor stored with the approved name, shown with its
// licence number prefixed by the document type.
View investor = bound(detail, 1);
        assertEquals("青城控股集团有限公司", text(investor, R.id.tv_name));
        assertEquals("营业执照:91150100MA0N000002", text(investor, R.id.tv_num));

        // A draft's detail, by contrast, reveals btn_next once loaded, and it reopens the input
        // screen prefilled with the draft's trade name and full name.
        row(list, "蓝天科技（内蒙古）有限公司").performClick();
        NomalShowActivity draftDetail = next(list, NomalShowActivity.class);
        idleUntil(() -> draftDetail.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        click(draftDetail, R.id.btn_next);
        NomalShowActivity input = next(draftDetail, NomalShowActivity.class);
        assertEquals("蓝天", ((EditText) input.findViewById(R.id.et_name)).getText().toString());
        assertEquals("蓝天科技（内蒙古）有限公司", text(input, R.id.tv_name));

        // Tapping the draft's tv_ex_time deletes it after confirmation: the list drops to one row,
        // the draft's record disappears by serial number, and the approved record keeps its state.
        row(list, "蓝天科技（内蒙古）有限公司").findViewById(R.id.tv_ex_time).performClick();
        confirm("删除后无法恢复，确认删除？");
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
        assertNull(record(draft.saveResult.serialNo));
        assertEquals("预查通过", record(passed.saveResult.serialNo).get("state").getAsString());
    }

    /**
     * Three drafts; the second is deleted, then the view that was third, now shifted up without
     * rebinding, is tapped. Both deletions must hit their own records, leaving the first row and
     * exactly one stored record.
     */
    @Test
    public void j15_deleteTwoDraftsOneAfterTheOther() {
        String userId = newUser("qianshi");
        savedName(userId, "蓝天");
        savedName(userId, "白云");
        savedName(userId, "青山");
        SingleTaskShowActivity list = loginToList("qianshi");
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // The RecyclerView must be laid out before getChildAt, otherwise the children read below
        // would be missing or out of on-screen order.
        settle();
        View second = rv.getChildAt(1);
        View third = rv.getChildAt(2);
        // The first row's name is kept so the end can check that the survivor is that row and not
        // one of the deleted ones.
        String kept = text(rv.getChildAt(0), R.id.tv_name);
        second.findViewById(R.id.tv_ex_time).performClick();
        confirm("删除后无法恢复，确认删除？");
        idleUntil(() -> rows(list) == 2);
        // the third row moved up without being bound again
        third.findViewById(R.id.tv_ex_time).performClick();
        confirm("删除后无法恢复，确认删除？");
        idleUntil(() -> rows(list) == 1);
        row(list, kept);
        assertEquals(1, server.store().table("nameChecks").size());
    }

    @Test
    public void j16_createANameCheck() throws Exception {
        String userId = newUser("zhaoliu");
        SingleTaskShowActivity list = loginToList("zhaoliu");
        click(list, R.id.btn_creat);
        NomalShowActivity guide = next(list, NomalShowActivity.class);
        assertEquals("我要起名", title(guide));
        // the rules spreadsheet link downloads the file and offers it to a spreadsheet program
        TextView rules = guide.findViewById(R.id.tv_info);
        ((Spanned) rules.getText()).getSpans(0, rules.length(), ClickableSpan.class)[0].onClick(rules);
        // The started intent wraps the real view intent in EXTRA_INTENT, as a chooser does; the
        // inner one's type and downloaded file contents are what get checked.
        idleUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent view = shadowOf(guide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", view.getType());
        assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8).contains("名称相同"));
        // Ticking cb_nomore here is what lets the last step of this test skip the guide.
        click(guide, R.id.cb_nomore);
        click(guide, R.id.btn_next);

        NomalShowActivity select = next(guide, NomalShowActivity.class);
        Spinner orgs = select.findViewById(R.id.s_regOrg);
        // The office spinner fills asynchronously; a count of 3 means the list arrived, and
        // settling after each setSelection lets the selection listener run before the next step.
        idleUntil(() -> orgs.getCount() == 3);
        settle();
        orgs.setSelection(1, false);
        settle();
        TextView pdfLink = select.findViewById(R.id.tv_pdf);
        ((Spanned) pdfLink.getText()).getSpans(0, pdfLink.length(), ClickableSpan.class)[0].onClick(pdfLink);
        // The pdf link opens a dialog titled 前置审批项目; its PdfShowView url maps through
        // DownloadHelper to a cache file that must appear and start with the PDF signature.
        idleUntil(() -> titled("前置审批项目") != null);
        PdfShowView pdf = (PdfShowView) shadowOf(titled("前置审批项目")).getView();
        File cached = new File(DownloadHelper.Companion.buildCachePath(pdf.getUrl(), ""));
        idleUntil(cached::exists);
        assertTrue(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF"));
        // The dialog is dismissed so later clicks reach the select screen; the two answers that
        // follow are the combination this screen lets through.
        titled("前置审批项目").dismiss();
        ((RadioGroup) select.findViewById(R.id.rg_is_gszqy)).check(R.id.rb_yes);
        ((RadioGroup) select.findViewById(R.id.rg_is_qzsp)).check(R.id.rb_no);
        click(select, R.id.btn_next);

        NomalShowActivity input = next(select, NomalShowActivity.class);
        assertEquals("名称信息", title(input));
        // Trade name, industry feature, organisation form and position together build the full
        // name; with rb_top the region goes first, giving 内蒙古星河科技有限公司.
        input(input, R.id.et_name, "星河");
        pickFeature(input, "科技", "科技(主营业务:集成电路设计)");
        assertEquals("主营业务:集成电路设计", text(input, R.id.tv_hytd_main));
        ((Spinner) input.findViewById(R.id.s_zzxs)).setSelection(0, false);
        settle();
        ((RadioGroup) input.findViewById(R.id.rg_postion)).check(R.id.rb_top);
        assertEquals("内蒙古星河科技有限公司", text(input, R.id.tv_name));
        // Only a passing name check reveals btn_next and the cb_success tick, so next is clicked
        // only after waiting for it.
        click(input, R.id.btn_check);
        idleUntil(() -> input.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, input.findViewById(R.id.cb_success).getVisibility());
click(input, R.id.btn_next);

        NomalShowActivity more = next(input, NomalShowActivity.class);
        assertEquals("填写补充信息", title(more));
        // One person and one company investor make two, the count this submit needs; the rules
        // test shows a single investor being refused.
        addInvestor(more, 0, "张三", 0, ID1);
        addInvestor(more, 1, "青城控股集团有限公司", 0, "91150100MA0N000002");
        assertEquals(2, rows(more));
// Submit asks for confirmation, then reports success with a wait-for-review message; confirming
// both returns to the list, where the new name shows as under review.
click(more, R.id.btn_submit);
        confirm("提交后信息不能修改，确认提交么？");
        confirm("提交成功，还需等待系统审核结果，请半小时之后查看审核结果");
        SingleTaskShowActivity back = next(more, SingleTaskShowActivity.class);
        idleUntil(() -> rows(back) == 1);
        assertEquals("审核中", text(row(back, "内蒙古星河科技有限公司"), R.id.tv_state));

        // Taking the table's first entry relies on this submission being its only record; the
        // fields show that the chosen industry, office and both investors reached the server.
        JsonObject rec = server.store().table("nameChecks").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals(userId, rec.get("userId").getAsString());
        assertEquals("6520", rec.get("industryCo").getAsString());
        assertEquals("150103", rec.get("regOrg").getAsString());
        assertEquals(2, rec.getAsJsonArray("investors").size());
        assertEquals("91150100MA0N000002", rec.getAsJsonArray("investors").get(1).getAsJsonObject().get("blicNo").getAsString());
        // "不再提示": the guide is skipped from now on
        click(back, R.id.btn_creat);
        assertEquals(NameCheckCreatSelectFragment.class, nextFragment(back));
    }

    @Test
    public void j17_changeAName() {
        newUser("sunqi");
        SingleTaskShowActivity list = loginToList("sunqi");
        // btn_modify starts a rename; its guide needs cb_confim ticked before next leads on.
        click(list, R.id.btn_modify);
        NomalShowActivity guide = next(list, NomalShowActivity.class);
        assertEquals("我要改名", title(guide));
        click(guide, R.id.cb_confim);
        click(guide, R.id.btn_next);
        NomalShowActivity select = next(guide, NomalShowActivity.class);
        Spinner orgs = select.findViewById(R.id.s_regOrg);
        idleUntil(() -> orgs.getCount() == 3);
        settle();
        // Choosing index 1 and then going back to 0 makes the office listener fire twice, so the
        // flow has to cope with a changed office before moving on.
        orgs.setSelection(1, false);
        settle();
        orgs.setSelection(0, false);
        settle();
        ((RadioGroup) select.findViewById(R.id.rg_is_gszqy)).check(R.id.rb_yes);
        ((RadioGroup) select.findViewById(R.id.rg_is_qzsp)).check(R.id.rb_no);
        click(select, R.id.btn_next);

        NomalShowActivity check = next(select, NomalShowActivity.class);
        assertEquals("我要改名", title(check));
        // The registration number names an existing enterprise, and the id number must match its
        // legal representative: ID2 is refused with a toast, while ID1 lets the flow start the
        // input screen.
        input(check, R.id.il_regno, "150100000012345");
        input(check, R.id.il_no, ID2);
        click(check, R.id.btn_next);
        idleUntil(() -> "证件号码与该企业法定代表人不符".equals(ShadowToast.getTextOfLatestToast()));
        input(check, R.id.il_no, ID1);
        click(check, R.id.btn_next);
        idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);

        NomalShowActivity input = next(check, NomalShowActivity.class);
        // The input screen opens prefilled with the enterprise's current name; the user replaces
        // the trade name with 青山 and checks it again.
        assertEquals("草原云", ((EditText) input.findViewById(R.id.et_name)).getText().toString());
        assertEquals("草原云科技（内蒙古）有限公司", text(input, R.id.tv_name));
        input(input, R.id.et_name, "青山");
        click(input, R.id.btn_check);
        idleUntil(() -> input.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        click(input, R.id.btn_next);

        NomalShowActivity more = next(input, NomalShowActivity.class);
        // The supplementary screen loads two investors on its own, so submit needs no investor
        // input here.
        idleUntil(() -> rows(more) == 2);
        click(more, R.id.btn_submit);
        confirm("提交后信息不能修改，确认提交么？");
        confirm("提交成功");
        SingleTaskShowActivity back = next(more, SingleTaskShowActivity.class);
        idleUntil(() -> rows(back) == 1);
        View row = row(back, "青山科技（内蒙古）有限公司");
        assertEquals("审核中", text(row, R.id.tv_state));
        // The stored record is a 名称变更 business carrying the entered registration number and, as
        // first investor, the enterprise's own.
        JsonObject rec = server.store().table("nameChecks").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("名称变更", rec.get("busiType").getAsString());
        assertEquals("150100000012345", rec.get("regNo").getAsString());
        assertEquals("王建国", rec.getAsJsonArray("investors").get(0).getAsJsonObject().get("inv").getAsString());
    }

    @Test
    public void j18_adjustAPreCheckedName() {
        String userId = newUser("zhouba");
        NameCheckInput name = approvedName(userId, "白云");
        NomalShowActivity change = openAdjustment("zhouba", "0000001", "白云科技（内蒙古）有限公司");
        assertEquals("名称调整", title(change));
        assertEquals("0000001", text(change, R.id.tv_notNo));
        assertEquals("有限公司", text(change, R.id.tv_entType));
        // Ticking cb_maintype reveals ll_btn and shows the current industry in tv_old; the newly
        // picked industry must pass its own check before submit.
        click(change, R.id.cb_maintype);
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_btn).getVisibility());
        assertEquals("软件开发", text(change, R.id.tv_old));
        Spinner jobs = change.findViewById(R.id.mtsv_maintype).findViewById(R.id.s_type);
        jobs.setSelection(1, false);
settle();
        change.findViewById(R.id.mtsv_maintype).findViewById(R.id.btn_check).performClick();
        idleUntil(() -> change.findViewById(R.id.mtsv_maintype).findViewById(R.id.cb_success).getVisibility() == View.VISIBLE);
        click(change, R.id.btn_submit);
        confirm("提交后信息不能修改，确认提交么？");
        confirm("提交成功");
        SingleTaskShowActivity back = next(change, SingleTaskShowActivity.class);
        idleUntil(() -> rows(back) == 1);
        assertEquals("已调整", text(row(back, "白云科技（内蒙古）有限公司"), R.id.tv_state));
        // Submitting rewrites the approved name record itself, changing industryCo and wb, and
        // adds no second nameChecks record, while the list shows the name as 已调整.
        JsonObject rec = nameRecord(name.saveResult.nameId);
        assertEquals("6520", rec.get("industryCo").getAsString());
        assertEquals("集成电路设计", rec.get("wb").getAsString());
        assertEquals(1, server.store().table("nameChecks").size());
    }

    @Test
    public void j19_cancelAPreCheckedName() {
        String userId = newUser("wujiu");
        NameCheckInput name = approvedName(userId, "白云");
        SingleTaskShowActivity list = loginToList("wujiu");
        // btn_del leads to an authorisation screen where the pre-check number and the full name
        // must both match a name this user owns.
        click(list, R.id.btn_del);
        NomalShowActivity auth = next(list, NomalShowActivity.class);
        assertEquals("我要注销", title(auth));
        input(auth, R.id.il_regno, "0000001");
        input(auth, R.id.il_name, "白云科技（内蒙古）有限公司");
        click(auth, R.id.btn_next);
        idleUntil(() -> shadowOf(auth).peekNextStartedActivity() != null);
        NomalShowActivity del = next(auth, NomalShowActivity.class);
        assertEquals("名称注销", title(del));
        View root = del.getWindow().getDecorView();
        assertEquals("白云科技（内蒙古）有限公司", text(root, R.id.tv_entName));
        assertEquals("有限公司", text(root, R.id.tv_entType));
        assertEquals("张三", text(root, R.id.tv_name));
        // The saved-until value on screen must equal the record's savePerTo, whatever approvedName
        // stored there.
        assertEquals(nameRecord(name.saveResult.nameId).get("savePerTo").getAsString(), text(root, R.id.tv_savePerTo));
// Without a reason, submit only sets an error on et_resaon and stays on the screen; with one it
// confirms and returns to the list.
click(del, R.id.btn_submit);
        assertEquals("原因不能为空", ((EditText) del.findViewById(R.id.et_resaon)).getError().toString());
        input(del, R.id.et_resaon, "企业不再设立");
        click(del, R.id.btn_submit);
        confirm("注销成功");
        SingleTaskShowActivity back = next(del, SingleTaskShowActivity.class);
        idleUntil(() -> rows(back) == 1);
        assertEquals("已注销", text(row(back, "白云科技（内蒙古）有限公司"), R.id.tv_state));
        // The name record itself turns 已注销 and keeps the reason that was typed.
        JsonObject rec = nameRecord(name.saveResult.nameId);
        assertEquals("已注销", rec.get("state").getAsString());
        assertEquals("企业不再设立", rec.get("cancelReason").getAsString());
    }
}
