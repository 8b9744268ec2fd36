/*
 * Checks the rules the confirmation journeys rely on: login refusals, sending a business back with
 * a reason, the self photo and signature a confirmation needs, the mobile check after a failed
 * face compare, and the code checks of a mobile change. Each test provokes a refusal through the
 * real screens, asserts the toast or field error it produces, and then either finishes the journey
 * or reads the server's store, so both the message and the recorded state are covered. All
 * navigation and server lookups come from ConfirmTestBase, whose helpers consume started screens
 * in order.
 */
package org.caldador.register.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.AnnouncementLoginHomeActivity;
import org.caldador.register.ui.activity.confim.ConfimDetailActivity;
import org.caldador.register.ui.activity.confim.ConfimGuidActivity;
import org.caldador.register.ui.activity.confim.ConfimRefuseActivity;
import org.caldador.register.ui.activity.confim.ConfimSinActivity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the confirmation jobs rest on: logins, send-back, what a confirmation needs, the mobile check and mobile change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmRulesTest extends ConfirmTestBase {

    @Test
    public void loginRefusals() {
        AnnouncementLoginHomeActivity login = openLogin();
        input(login, R.id.il_username, WANG);
        input(login, R.id.il_idcard, WANG_ID);
        input(login, R.id.il_phone, WANG_MOBILE);
        String code = sendCode(login, R.id.btn_send, WANG_MOBILE);
        // Picks a code sure to differ from the issued one: if the server issued "000000" the test
        // types "000001", otherwise "000000".
        input(login, R.id.il_code, code.equals("000000") ? "000001" : "000000");
        click(login, R.id.btn_login);
        awaitToast("短信验证码错误");
        // a number the identity did not register
        login(login, false, WANG, WANG_ID, "13904719998");
        awaitToast("手机号与登记的手机号不一致，如已更换请先修改手机号");
        // a person without a confirmed identity gets one created, unconfirmed
        login(login, false, "赵新", "150103197808084518", "13904719997");
        awaitToast("您还未进行身份确认，请先进行身份确认。");
        assertEquals(-1, identityOf("150103197808084518").get("flag").getAsInt());
        // None of the three refused logins started a screen, so every refusal kept the user on the
        // login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void companySendsTheBusinessBackWithAReason() {
        // The company tab login sees exactly one row, the business in which the company is a
        // party.
        SingleTaskShowActivity list = loginToList(true, CP, CP_NO, CP_MOBILE);
        assertEquals(1, rows(list));
        row(list, ENT1).performClick();
        ConfimGuidActivity guide = next(list, ConfimGuidActivity.class);
        click(guide, R.id.btn_confirm);
        ConfimDetailActivity detail = next(guide, ConfimDetailActivity.class);
        click(detail, R.id.btn_refuse);
        ConfimRefuseActivity refuse = next(detail, ConfimRefuseActivity.class);
        click(refuse, R.id.btn_submit);
        // An empty reason is caught on the field itself; a reason of one space passes that check
        // and is caught afterwards with a toast, so both checks are exercised.
        assertEquals("*退回原因不能为空。", error(refuse, R.id.il_reason));
        input(refuse, R.id.il_reason, " ");
        click(refuse, R.id.btn_submit);
        awaitToast("请输入退回原因");
        input(refuse, R.id.il_reason, "股东出资额填写有误");
        click(refuse, R.id.btn_submit);
        confirm("已退回申请人");

        SingleTaskShowActivity back = loaded(next(refuse, SingleTaskShowActivity.class));
        row(back, ENT1).performClick();
        // Once sent back, tapping the row opens a screen showing the stored reason rather than the
        // guide.
        NomalShowActivity reason = next(back, NomalShowActivity.class);
        assertEquals("退回经办人", title(reason));
        assertEquals("股东出资额填写有误", text(reason, R.id.tv_info));
        // The party's state on the server records the send-back.
        assertEquals("退回修改", party(GID1, CP_NO).get("state").getAsString());
    }

    @Test
    public void confirmationNeedsSelfPhotoAndSignature() throws Exception {
        NomalShowActivity selfie = toSelfie(loginToList(false, WANG, WANG_ID, WANG_MOBILE), ENT1);
        // Submitting before any picture only toasts; the camera started by toSelfie is still
        // pending, and capture answers it next.
        click(selfie, R.id.btn_submit);
        awaitToast("请先拍照");
        capture(selfie, picture(480, 640));
        click(selfie, R.id.btn_submit);
        ConfimSinActivity pad = next(selfie, ConfimSinActivity.class);
        // Confirming an empty pad toasts and keeps the pad open instead of moving on.
        click(pad, R.id.btn_confirm);
        awaitToast("请先签名");
        assertFalse(pad.isFinishing());
        NomalShowActivity sin = sign(pad);
        // the signature screen's view made anew (as back from the back stack) shows the signature again
        Fragment signature = fragment(sin);
        // Detaching and reattaching the fragment rebuilds its view; a visible submit button
        // afterwards shows the signature state survives the rebuild.
        sin.getFragmentManager().beginTransaction().detach(signature).commitNow();
        sin.getFragmentManager().beginTransaction().attach(signature).commitNow();
        assertEquals(View.VISIBLE, sin.findViewById(R.id.btn_submit).getVisibility());

        // without its self photo on record the server refuses, and the screen shows why
        server.store().update(s -> party(GID1, WANG_ID).remove("selfPhoto"));
        click(sin, R.id.btn_submit);
        confirm("请先完成人脸比对或上传本人自拍照片");
        assertEquals("待确认", party(GID1, WANG_ID).get("state").getAsString());
    }

    @Test
    public void failedFaceCompareNeedsTheMobileCheckBeforeTheSelfPhoto() throws Exception {
        Activity web = openWebConfirm();
        String page = webLogin(WANG, WANG_ID, WANG_MOBILE);
        callPage(web, "setOnResult", item(page, GID1, "entInfo"));
        // A blank 480x640 picture fails the face compare, and the app opens the mobile check page
        // instead of the camera.
        NomalShowActivity check = next(liveness(web, blank(480, 640)), NomalShowActivity.class);
        assertEquals("手机验证", title(check));
        assertTrue(shadowOf((WebView) check.findViewById(R.id.wv_main)).getLastLoadedUrl().startsWith(PAGES + "MobTelCheck?timestamp="));

        // The mobile check page is driven over HTTP: op=sms issues a code, and op=check with that
        // code answers with script that calls android.setOnResult.
        assertTrue(get(PAGES + "MobTelCheck?op=sms&mobile=" + WANG_MOBILE).contains("验证码已发送"));
        assertTrue(get(PAGES + "MobTelCheck?op=check&mobile=" + WANG_MOBILE + "&code=" + server.store().lastSmsCode(WANG_MOBILE))
                .contains("android.setOnResult("));
        // The test makes that setOnResult call itself with the mobile, as the page's script would;
        // it opens the camera for the self photo.
        callPage(check, "setOnResult", "{\"mobile\":\"" + WANG_MOBILE + "\"}");
        capture(check, picture(480, 640));
        ConfimSinActivity pad = next(check, ConfimSinActivity.class);
        // The pad is told through isFromWebFirst that it follows the web path.
        assertTrue(pad.getIntent().getBooleanExtra("isFromWebFirst", false));
        JsonObject party = party(GID1, WANG_ID);
        // The record shows the face compare failed while the mobile check passed and a self photo
        // was stored, the combination the server accepts instead of a face match.
        assertFalse(party.get("faceChecked").getAsBoolean());
        assertTrue(party.get("mobileChecked").getAsBoolean() && party.has("selfPhoto"));
    }

    @Test
    public void mobileChangeChecksTheCodesOfBothNumbers() {
        NomalShowActivity modify = openModify(true, CP, CP_NO);
        assertEquals("139****0003", text(modify.findViewById(R.id.il_phone), R.id.et_right));
        // The old number's code is fetched before the new number is entered, since sendCode needs
        // the send button for that number.
        String oldCode = sendCode(modify, R.id.btn_send, CP_MOBILE);
        input(modify, R.id.il_newphone, CP_MOBILE);
        click(modify, R.id.btn_newsend);
        assertEquals("新手机不能与旧手机号相同", error(modify, R.id.il_newphone));
        input(modify, R.id.il_newphone, "13804718888");
        String newCode = sendCode(modify, R.id.btn_newsend, "13804718888");
        // A wrong old code with a right new code must give the old-number error, and the next
        // round the reverse, so each code is checked on its own.
        input(modify, R.id.il_code, oldCode.equals("000000") ? "000001" : "000000");
        input(modify, R.id.il_newcode, newCode);
        click(modify, R.id.btn_confirm);
        awaitToast("原手机号短信验证码错误");
        input(modify, R.id.il_code, oldCode);
        input(modify, R.id.il_newcode, newCode.equals("000000") ? "000001" : "000000");
        click(modify, R.id.btn_confirm);
        awaitToast("新手机号短信验证码错误");
        input(modify, R.id.il_newcode, newCode);
        click(modify, R.id.btn_confirm);
        awaitToast("修改成功");
        assertEquals("13804718888", identityOf(CP_NO).get("mobile").getAsString());
    }
}
