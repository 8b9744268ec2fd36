/*
 * Drives three whole confirmation journeys from the home screen against the test server: web
 * confirmation with liveness and a handwritten signature, the native confirmation through list,
 * guide, selfie and signature, and the change of the mobile number. Each step takes the screen the
 * previous one started through next(...), which consumes that start, so the steps only work in the
 * order written. After the app reports success, each test reads the server's store through
 * party(), identityOf() and the stored files to check what was recorded, not just what the screen
 * shows. Web pages are not rendered; their HTML is fetched over HTTP and their script calls are
 * replayed with callPage.
 */
package org.caldador.register.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import org.caldador.register.entry.responce.ConfimItem;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.AnnouncementLoginHomeActivity;
import org.caldador.register.ui.activity.confim.ConfimGuidActivity;
import org.caldador.register.ui.activity.confim.ConfimSinActivity;
import org.caldador.register.ui.activity.silent.SilentActivity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.Single1Activity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.web.WebConfimFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J8 web confirm and sign, J9 native confirmation, J10 change of the mobile number, each from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmJobsTest extends ConfirmTestBase {

    @Test
    public void webConfirmWithFaceCompareAndSignature() throws Exception {
        // openWebConfirm leaves the web screen hosting the page; webLogin then logs in over HTTP
        // and returns the page HTML whose items feed the calls below.
        Activity web = openWebConfirm();
        String page = webLogin(WANG, WANG_ID, WANG_MOBILE);
        assertTrue(page.contains(ENT1) && page.contains("刷脸确认并签名"));
        // Handing GID1's entInfo JSON to the page bridge's setOnResult is what starts the liveness
        // screen that liveness() then answers with a 480x640 picture.
        callPage(web, "setOnResult", item(page, GID1, "entInfo"));
        SilentActivity silent = liveness(web, picture(480, 640));
        // A passed liveness leads straight to the signature pad; sign() draws a stroke, confirms,
        // and returns the signature screen with its submit button showing.
        NomalShowActivity sin = sign(next(silent, ConfimSinActivity.class));
        // The liveness screen must close itself once it has handed over to the pad, or the user
        // would return to it.
        assertTrue(silent.isFinishing());
        assertEquals("手写签名", title(sin));
        click(sin, R.id.btn_submit);
        confirm("业务确认成功");
        // On success the app reopens the web confirm screen (WebConfimFragment in a
        // Single1Activity), which the second half reuses for the next item.
        Single1Activity again = next(sin, Single1Activity.class);
        assertEquals(WebConfimFragment.class, again.getIntent().getSerializableExtra("class"));

        JsonObject party = party(GID1, WANG_ID);
        assertEquals("已确认", party.get("state").getAsString());
        assertTrue(party.get("faceChecked").getAsBoolean());
        // The signature is looked up by the fileId recorded on the party, and its stored MIME type
        // must be an image type.
        assertTrue(server.store().file(party.getAsJsonObject("handSign").get("fileId").getAsString()).get("mime").getAsString().startsWith("image/"));
        // the next visit lists it as confirmed; another one goes to the step-by-step confirmation in the app
        page = webLogin(WANG, WANG_ID, WANG_MOBILE);
        // item(..., "item") returns the item's serialized JSON, so this checks that the pending
        // state text no longer appears anywhere in it.
        assertFalse(item(page, GID1, "item").contains("待确认"));
        // Calling setOprate1 with GID2's item opens the native guide; the ConfimItem in its "data"
        // extra must be marked as from the web and carry the logged-in person's ID number.
        callPage(again, "setOprate1", item(page, GID2, "item"));
        ConfimItem item = (ConfimItem) next(again, ConfimGuidActivity.class).getIntent().getSerializableExtra("data");
        assertTrue(item.isFromWeb && item.canBusiness());
        assertEquals(WANG_ID, item.idData.getCerNo());
    }

    @Test
    public void nativeConfirmationByPerson() throws Exception {
        AnnouncementLoginHomeActivity login = openLogin();
        assertEquals("个体工商户公告服务登录", login.titleView.getText().toString());
        // The false argument picks the person tab; login fills name, ID and mobile, then fetches a
        // fresh SMS code before pressing login.
        login(login, false, WANG, WANG_ID, WANG_MOBILE);
        SingleTaskShowActivity list = loaded(next(login, SingleTaskShowActivity.class));
        assertEquals("业务确认", title(list));
        assertEquals(2, rows(list));
        View row = row(list, ENT1);
        assertEquals("待确认", text(row, R.id.tv_state));
        assertEquals("业务类型:设立登记", text(row, R.id.tv_type));
        // toSelfie walks guide, document, authorisation and seal page and leaves the camera
        // started; capture answers that camera with the picture.
        NomalShowActivity selfie = toSelfie(list, ENT1);
        capture(selfie, picture(480, 640));
        // The retake label replaces the first-shot label only once a picture has reached the
        // screen, so it proves capture worked before submitting.
        assertEquals("重新拍摄", text(selfie, R.id.btn_replay));
        click(selfie, R.id.btn_submit);
        NomalShowActivity sin = sign(next(selfie, ConfimSinActivity.class));
        click(sin, R.id.btn_submit);
        confirm("确认业务操作成功");

        // After success the list opens anew and reloads from the server, so the row's state shows
        // the recorded result.
        SingleTaskShowActivity back = loaded(next(sin, SingleTaskShowActivity.class));
        assertEquals("已确认", text(row(back, ENT1), R.id.tv_state));
        JsonObject party = party(GID1, WANG_ID);
        assertEquals("已确认", party.get("state").getAsString());
        // withAuth "1" records the authorisation box that toSelfie ticked on the way.
        assertEquals("1", party.get("withAuth").getAsString());
        assertNotNull(party.get("selfPhoto"));
        assertNotNull(party.get("handSign"));
        // The seal page file is stored as a PDF, looked up by the party's stampPageFileId.
        assertEquals("application/pdf", server.store().file(party.get("stampPageFileId").getAsString()).get("mime").getAsString());
        // the inputs are remembered for the next login
        assertEquals(WANG, text(openLogin().findViewById(R.id.il_username), R.id.et_right));
    }

    @Test
    public void changeTheMobileNumber() throws Exception {
        // The modify screen shows the old number masked, keeping the first three and last four
        // digits of the registered mobile.
        NomalShowActivity modify = openModify(false, WANG, WANG_ID);
        assertEquals("139****0001", text(modify.findViewById(R.id.il_phone), R.id.et_right));
        input(modify, R.id.il_newphone, WANG_MOBILE);
        click(modify, R.id.btn_newsend);
        // Giving the current number as the new one is rejected on the send button with an error
        // set on the new-number field.
        assertEquals("新手机不能与旧手机号相同", error(modify, R.id.il_newphone));
        // The code for the old number is fetched first; sendCode waits for a fresh code and for
        // the app's field reset, so the typed code is not wiped.
        input(modify, R.id.il_code, sendCode(modify, R.id.btn_send, WANG_MOBILE));
        input(modify, R.id.il_newphone, "13804719999");
        input(modify, R.id.il_newcode, sendCode(modify, R.id.btn_newsend, "13804719999"));
        click(modify, R.id.btn_confirm);
        awaitToast("修改成功");
        assertTrue(modify.isFinishing());
        // The server's identity record itself must now hold the new number.
        assertEquals("13804719999", identityOf(WANG_ID).get("mobile").getAsString());
    }
}
