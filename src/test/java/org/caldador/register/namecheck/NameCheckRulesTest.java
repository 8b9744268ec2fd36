/*
 * Checks the rules beneath the name-check screens: input validation, each kind of name-check
 * result, investor counts, state changes, ownership and adjustment rules. screen opens a
 * NomalShowActivity with the same "class" and "data" extras the list uses, so a test can start in
 * the middle of a flow; select builds the payload the input screen expects. checkToast clears old
 * toasts before clicking, so waiting on a message cannot match a stale one. authCheck reaches the
 * 文号 screen of the adjust or cancel job for a given user.
 */
package org.caldador.register.namecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.caldador.register.entry.request.NameCheckBaseData;
import org.caldador.register.entry.request.NameCheckInput;
import org.caldador.register.entry.request.NameCheckSelect;
import org.caldador.register.entry.responce.namecheck.ValueCode;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.namecheck.NameCheckCreatInputFragment;
import org.caldador.register.ui.fragment.namecheck.NameCheckCreatMoreFragment;
import org.caldador.register.ui.fragment.namecheck.NameCheckCreatSelectFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the name-check jobs rest on: input checks, name check results, investor counts, states, ownership, adjust rules. */
@RunWith(RobolectricTestRunner.class)
public class NameCheckRulesTest extends NameCheckTestBase {

    /** A screen of the name check opened the way its caller opens it. */
    static NomalShowActivity screen(Class<?> fragment, Object data) {
        // data must be Serializable; anything else fails the cast with ClassCastException before
        // the activity is even built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NomalShowActivity.class)
                .putExtra("class", fragment).putExtra("data", (java.io.Serializable) data);
        // setup takes the activity through create, start and resume, so the fragment is attached
        // before settle lets pending work run.
        NomalShowActivity a = Robolectric.buildActivity(NomalShowActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /**
     * A payload as the select screen would hand it on: a fixed office plus a NameCheckBaseData for
     * userId.
     */
    static NameCheckSelect select(String userId) {
        ValueCode org = new ValueCode();
        org.code = "150100";
        org.value = "呼和浩特市市场监督管理局";
        return new NameCheckSelect(true, org, false, false, new NameCheckBaseData(userId, true));
    }

    static void checkToast(NomalShowActivity a, int button, String message) {
        // Resetting first matters: if an earlier step left the same text, idleUntil would return
        // at once without this click having produced it.
        ShadowToast.reset();
        click(a, button);
        idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void selectScreenNeedsOfficeAnswersAndACompany() {
        NomalShowActivity select = screen(NameCheckCreatSelectFragment.class, new NameCheckBaseData(newUser("a1"), true));
        Spinner orgs = select.findViewById(R.id.s_regOrg);
        idleUntil(() -> orgs.getCount() == 3);
        checkToast(select, R.id.btn_next, "请先选择管辖机关");
        orgs.setSelection(2, false);
        settle();
        checkToast(select, R.id.btn_next, "请确保所有选项均已选择。");
        ((RadioGroup) select.findViewById(R.id.rg_is_gszqy)).check(R.id.rb_no);
        ((RadioGroup) select.findViewById(R.id.rg_is_qzsp)).check(R.id.rb_no);
        checkToast(select, R.id.btn_next, "您的公司类型暂时不支持!");
        ((RadioGroup) select.findViewById(R.id.rg_is_gszqy)).check(R.id.rb_yes);
        ((RadioGroup) select.findViewById(R.id.rg_is_qzsp)).check(R.id.rb_yes);
        checkToast(select, R.id.btn_next, "您的公司类型暂时不支持!");
    }

    @Test
    public void inputChecksAndEachNameCheckResult() {
        String userId = newUser("a2");
        NomalShowActivity input = screen(NameCheckCreatInputFragment.class, select(userId));
        View root = input.getWindow().getDecorView();
        // Trade-name checks fail one at a time in this order: empty, non-Chinese, length outside 2
        // to 20 ("星" has one character), then missing industry feature.
        checkToast(input, R.id.btn_check, "字号不能为空");
        input(input, R.id.et_name, "ab");
        checkToast(input, R.id.btn_check, "字号只能使用中文");
        input(input, R.id.et_name, "星");
        checkToast(input, R.id.btn_check, "字号长度不能小于2且不能大于20");
        input(input, R.id.et_name, "星河");
        checkToast(input, R.id.btn_check, "行业特点不能为空");
        pickFeature(input, "软件", "科技(主营业务:软件开发)");

        // 1: forbidden words
        input(input, R.id.et_name, "国家");
        // A forbidden word shows btn_again and keeps next hidden; btn_again empties the name field
        // for a fresh try.
        click(input, R.id.btn_check);
        idleUntil(() -> input.findViewById(R.id.btn_again).getVisibility() == View.VISIBLE);
        assertTrue(text(root, R.id.tv_info).contains("1 . 字号中含有禁限用字词“国家”"));
        assertEquals(View.GONE, input.findViewById(R.id.btn_next).getVisibility());
        click(input, R.id.btn_again);
        assertEquals("", ((EditText) input.findViewById(R.id.et_name)).getText().toString());

        // 2: the same as a registered enterprise
        input(input, R.id.et_name, "草原云");
        // With the default position, the same name as a registered enterprise lists that
        // enterprise as a duplicate.
        click(input, R.id.btn_check);
        idleUntil(() -> input.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE);
        assertTrue(text(root, R.id.tv_info).contains("您的名称与以下已有名称重复:"));
        assertTrue(text(root, R.id.tv_info).contains("1 . 草原云科技（内蒙古）有限公司"));

        // 3: similar names, used after confirming
        ((RadioGroup) input.findViewById(R.id.rg_postion)).check(R.id.rb_top);
        // Moving the region to the top turns the clash into a similar-name result; using it after
        // accepting responsibility saves a 未提交 draft with the new full name and moves on to the
        // supplementary screen.
        click(input, R.id.btn_check);
        idleUntil(() -> input.findViewById(R.id.btn_confirm_next).getVisibility() == View.VISIBLE);
        assertTrue(text(root, R.id.tv_info).contains("1 . 草原云科技（内蒙古）有限公司"));
        click(input, R.id.btn_confirm_next);
        confirm("使用该名称需企业自主承担相应责任");
        assertEquals(NameCheckCreatMoreFragment.class, nextFragment(input));
        JsonObject draft = server.store().table("nameChecks").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("内蒙古草原云科技有限公司", draft.get("fullname").getAsString());
        assertEquals("未提交", draft.get("state").getAsString());
    }

    @Test
    public void investorRulesTempSaveAndSubmitRefusal() {
        String userId = newUser("a3");
        NameCheckInput name = savedName(userId, "蓝天");
        NomalShowActivity more = screen(NameCheckCreatMoreFragment.class, name);
        // Each investor is validated as it is added: an empty name, a bad id number and 某公司, a
        // non-person name of three characters that fails "longer than 3", are all refused, so only
        // 张三 is kept.
        addInvestor(more, 0, "", 0, ID1);
        assertEquals("投资人不能为空", ShadowToast.getTextOfLatestToast());
        addInvestor(more, 0, "张三", 0, "150102198001011237");
        assertEquals("请输入正确的居民身份证", ShadowToast.getTextOfLatestToast());
        addInvestor(more, 1, "某公司", 0, "91150100MA0N000002");
        confirm("非自然人名称长度必须大于3");
        addInvestor(more, 0, "张三", 0, ID1);
        assertEquals(1, rows(more));
        // Submit with one investor is refused after its confirm, while temp save stores that
        // investor anyway.
        click(more, R.id.btn_submit);
        confirm("提交后信息不能修改");
        confirm("至少要有两个投资人");
        click(more, R.id.btn_temp);
        idleUntil(() -> "暂存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三", record(name.saveResult.serialNo).getAsJsonArray("investors").get(0).getAsJsonObject().get("inv").getAsString());

        ((RadioGroup) more.findViewById(R.id.rg_enttype)).check(R.id.rb_wz);
        settle();
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_ssww).getVisibility());
        addInvestor(more, 0, "John Smith", 0, "E12345678");
        click(more, R.id.btn_submit);
        confirm("提交后信息不能修改");
        confirm("有且只能有一个投资人");
        // Two taps on the same delete button queue two dialogs; after both are confirmed only one
        // row is gone, so the second confirmation removes no other investor.
        View delete = ((RecyclerView) more.findViewById(R.id.rv_content)).getChildAt(1).findViewById(R.id.btn_del);
        delete.performClick();
        delete.performClick(); // a second tap before the first confirmation
        confirm("是否删除该股东？");
        confirm("是否删除该股东？");
        assertEquals(1, rows(more));

        // another user's name takes it between saving and submitting
        ((RadioGroup) more.findViewById(R.id.rg_enttype)).check(R.id.rb_nz);
        settle();
        submitted(savedName(newUser("a4"), "蓝天"), 0);
        addInvestor(more, 1, "青城控股集团有限公司", 0, "91150100MA0N000002");
        click(more, R.id.btn_submit);
        confirm("提交后信息不能修改");
        confirm("名称检查未通过: 与已有名称相同");
        assertEquals("未提交", record(name.saveResult.serialNo).get("state").getAsString());
    }

    @Test
    public void statesDeleteAndOwnership() {
        String owner = newUser("a5");
        // Submitted with 29, the record is still under review and offers no delete; after
        // passMinutes(1), a freshly opened list shows it approved, and the record has notNo
        // 0000001.
        NameCheckInput name = submitted(savedName(owner, "白云"), 29);
        SingleTaskShowActivity list = loginToList("a5");
        View row = row(list, "白云科技（内蒙古）有限公司");
        assertEquals("审核中", text(row, R.id.tv_state));
        assertNotEquals("删除", text(row, R.id.tv_ex_time));
        passMinutes(1);
        SingleTaskShowActivity again = loginToList("a5");
        assertEquals("预查通过", text(row(again, "白云科技（内蒙古）有限公司"), R.id.tv_state));
        assertEquals("0000001", nameRecord(name.saveResult.nameId).get("notNo").getAsString());

        // On the cancel 文号 screen, another user gets 该名称不属于当前用户 and a mismatched full name gets
        // 名称与预查文号不符. After saveEnt through the api, even the owner is refused because of the
        // name's state.
        newUser("a6");
        NomalShowActivity auth = authCheck("a6", 2);
        input(auth, R.id.il_regno, "0000001");
        input(auth, R.id.il_name, "白云科技（内蒙古）有限公司");
        checkToast(auth, R.id.btn_next, "该名称不属于当前用户");
        input(auth, R.id.il_name, "白云科技有限公司");
        checkToast(auth, R.id.btn_next, "名称与预查文号不符");
        api().saveEnt(name.saveResult.nameId, "不用了", owner).toBlocking().first();
        NomalShowActivity mine = authCheck("a5", 1);
        input(mine, R.id.il_regno, "0000001");
        input(mine, R.id.il_name, "白云科技（内蒙古）有限公司");
        checkToast(mine, R.id.btn_next, "该名称当前状态为“已注销”,不能办理此业务");
    }

    @Test
    public void adjustRules() {
        String userId = newUser("a7");
        NameCheckInput name = approvedName(userId, "白云");
        // a8's submitted name shares this trade name and the industry code passed here, so picking
        // that industry in the adjustment fails its check.
        submitted(savedName(newUser("a8"), "内蒙古白云科技有限公司", "白云", "6520"), 31);
        NomalShowActivity change = openAdjustment("a7", "0000001", "白云科技（内蒙古）有限公司");
        View types = change.findViewById(R.id.mtsv_maintype);

        click(change, R.id.cb_maintype);
        // While cb_maintype is ticked, temp save needs a passed name check, both before any check
        // and after a failed one.
        checkToast(change, R.id.btn_temp, "请先检查名称");
        ((Spinner) types.findViewById(R.id.s_type)).setSelection(1, false);
        settle();
        types.findViewById(R.id.btn_check).performClick();
        idleUntil(() -> types.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals("与已有名称“内蒙古白云科技有限公司”字号相同且行业相同", text(types, R.id.tv_error));
        checkToast(change, R.id.btn_temp, "请先检查名称");

        // Switching to an investor-only adjustment with no edits gives 您未进行任何调整; deleting both
        // listed investors then gives 至少需要一个投资人.
        click(change, R.id.cb_maintype);
        click(change, R.id.cb_person);
        assertEquals(View.VISIBLE, change.findViewById(R.id.cv_person).getVisibility());
        click(change, R.id.btn_submit);
        confirm("提交后信息不能修改");
        idleUntil(() -> "您未进行任何调整".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 2; i++) {
            // Each pass deletes the current first child, because the remaining rows shift up after
            // a delete.
            View first = ((RecyclerView) change.findViewById(R.id.rv_content)).getChildAt(0);
            first.findViewById(R.id.btn_del).performClick();
            confirm("是否删除该股东？");
        }
        click(change, R.id.btn_submit);
        confirm("提交后信息不能修改");
        idleUntil(() -> "至少需要一个投资人".equals(ShadowToast.getTextOfLatestToast()));

        click(change, R.id.cb_person);
        click(change, R.id.cb_maintype);
        ((Spinner) types.findViewById(R.id.s_type)).setSelection(2, false);
        settle();
        types.findViewById(R.id.btn_check).performClick();
        idleUntil(() -> types.findViewById(R.id.cb_success).getVisibility() == View.VISIBLE);
        // A passed check lets temp save keep a separate 名称调整 draft with the new industry and two
        // investors, while the approved record keeps its state and industry.
        click(change, R.id.btn_temp);
        confirm("暂存成功");
        JsonObject name1 = nameRecord(name.saveResult.nameId);
        assertEquals("预查通过", name1.get("state").getAsString());
        assertEquals("6510", name1.get("industryCo").getAsString());
        boolean drafted = false;
        for (String id : server.store().table("nameChecks").keySet()) {
            JsonObject r = record(id);
            if (r.get("busiType").getAsString().equals("名称调整")) {
                // drafted reflects the last 名称调整 record the loop meets.
                drafted = r.get("industryCo").getAsString().equals("7590") && r.getAsJsonArray("investors").size() == 2;
            }
        }
        assertTrue(drafted);

        // the kept adjustment is continued from its detail
        SingleTaskShowActivity list = loginToList("a7");
        // The list now holds the approved name and the kept adjustment in no fixed order, so the
        // draft row is picked by its state.
        assertEquals(2, rows(list));
        View draftRow = text(bound(list, 0), R.id.tv_state).equals("未提交") ? bound(list, 0) : bound(list, 1);
        assertEquals("未提交", text(draftRow, R.id.tv_state));
        draftRow.performClick();
        NomalShowActivity detail = next(list, NomalShowActivity.class);
        idleUntil(() -> detail.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_next);
        NomalShowActivity again = next(detail, NomalShowActivity.class);
        // Reopening from the detail restores the adjustment once the spinner's items load: the
        // industry box is ticked and the saved industry is selected.
        idleUntil(() -> ((Spinner) again.findViewById(R.id.mtsv_maintype).findViewById(R.id.s_type)).getCount() > 0);
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.cb_maintype)).isChecked());
        assertEquals("其他科技推广服务", ((Spinner) again.findViewById(R.id.mtsv_maintype).findViewById(R.id.s_type)).getSelectedItem().toString());
    }

    /** List of loginName → 我要调整 (1) or 我要注销 (2): the 文号 screen. */
    NomalShowActivity authCheck(String loginName, int step) {
        // step 1 takes btn_change; any other value takes btn_del.
        SingleTaskShowActivity list = loginToList(loginName);
        click(list, step == 1 ? R.id.btn_change : R.id.btn_del);
        return next(list, NomalShowActivity.class);
    }
}
