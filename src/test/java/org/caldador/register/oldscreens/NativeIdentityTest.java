/*
 * Walks the native identity-confirmation screens for a person, and for a company together with its
 * legal representative, using the OldScreensTestBase helpers against the stub server. Each
 * scenario enters the confirmation home with data false, passes the SMS login and the guide, and
 * takes the photos in the order the screen asks for them. It then checks both the result screen
 * and the identity record in the store. pictures turns an identity's picture list into one sorted
 * "type:flag" string, so a whole upload state fits in one assertion. The third test seeds an
 * already-reviewed identity in the store to reach the retake and reset paths.
 */
package org.caldador.register.oldscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.caldador.register.nmg.R;
import org.caldador.register.stub.Routes;
import org.caldador.register.ui.activity.AuthActivity;
import org.caldador.register.ui.activity.AuthGuidActivity;
import org.caldador.register.ui.activity.IDAuthHomeActivity;
import org.caldador.register.ui.activity.PersonResaultActivity;
import org.caldador.register.ui.fragment.idauth.PicType;
import org.caldador.register.ui.view.NomalInputLine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Native identity authentication: SMS login, photo steps, uploads, submit, result, quick registration, retake and reset. */
@RunWith(RobolectricTestRunner.class)
public class NativeIdentityTest extends OldScreensTestBase {
    /**
     * OldLoginsTest reuses this ID number and the mobile below for its business-confirmation
     * login.
     */
    static final String ID_NO = "150102199003071237";
    static final String MOBILE = "13800000001";

    @Test
    public void personTakesThreePhotosSubmitsAndGetsAnAccount() {
        // data false selects identity confirmation; OldLoginsTest passes true to the same activity
        // for business confirmation.
        Activity home = open(IDAuthHomeActivity.class, new Intent().putExtra("data", false));
        assertEquals("身份确认(个人)", title(home));
        smsLogin(home, "赵磊", R.id.il_idcard, ID_NO, MOBILE);
        AuthGuidActivity guide = next(home, AuthGuidActivity.class);
        assertEquals("个人身份确认步骤如下:", text(guide, R.id.tv_info));
        click(guide, R.id.btn_confirm);
        AuthActivity auth = next(guide, AuthActivity.class);
        // Confirming finishes the guide, so going back does not return to it.
        assertTrue(guide.isFinishing());
        // Each photo step uploads a picture and waits for the given toast; the front side comes
        // first, and after it the prompt asks for the back side.
        photo(auth, PicType.face, picture(640, 400), "保存成功");
        assertEquals("请拍摄身份证反面图片", text(auth, R.id.tv_info2));
        photo(auth, PicType.back, picture(640, 400), "保存成功");
        photo(auth, PicType.hand, picture(640, 400), "保存成功");
        PersonResaultActivity result = next(auth, PersonResaultActivity.class);
        // The third accepted photo finishes the camera screen and opens the result screen.
        assertTrue(auth.isFinishing());
        assertEquals("您的身份确认信息已经上传", text(result, R.id.tv_result));
        JsonObject id = identity(ID_NO);
        assertEquals(0, id.get("flag").getAsInt());
        // All three pictures are stored with flag 0, the same as the identity's own flag after
        // submitting.
        assertEquals("[010:0, 011:0, 012:0]", pictures(id));

        // no account with this ID number yet: one is made from the identity
        idleUntil(() -> result.findViewById(R.id.fl_input).isShown());
        // The first login name is already taken and is refused; only the name is changed for the
        // second attempt, and the password typed here is kept.
        input(result, R.id.il_username, "wangfang");
        input(result, R.id.il_pwd, "Zl123456");
        click(result, R.id.btn_save);
        awaitToast("用户名已被注册");
        input(result, R.id.il_username, "zhaolei");
        click(result, R.id.btn_save);
        // On success the header text is replaced and the form is hidden.
        idleUntil(() -> text(result, R.id.tv_hrader).startsWith("1、您的身份确认信息已提交"));
        assertFalse(result.findViewById(R.id.fl_input).isShown());
        JsonObject user = user("zhaolei");
        assertEquals(ID_NO, user.get("cerNo").getAsString());
        assertEquals("赵磊", user.get("userName").getAsString());
    }

    @Test
    public void companyLicenceThenItsLegalRepresentativeSubmitTogether() {
        Activity home = open(IDAuthHomeActivity.class, new Intent().putExtra("data", false));
        click(home, R.id.rb_company);
        assertEquals("身份确认(法人股东)", title(home));
        // A company logs in through the registration-number field instead of the ID card field.
        smsLogin(home, "呼和浩特示例有限公司", R.id.il_regno, "911501000000000001", MOBILE);
        AuthGuidActivity guide = next(home, AuthGuidActivity.class);
        // The company version of the guide shows an extra notice view that the person version does
        // not.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_for_en).getVisibility());
        click(guide, R.id.btn_confirm);
        AuthActivity auth = next(guide, AuthActivity.class);
        assertEquals("法人股东身份确认", title(auth));
        // A company has a single licence photo, after which the same screen asks for the
        // representative's name and ID number, with the phone prefilled from the login.
        photo(auth, PicType.company, picture(640, 400), "保存成功");
        // the legal representative's data, then his own photo steps
        assertEquals(MOBILE, ((NomalInputLine) auth.findViewById(R.id.il_phone)).getText());
        input(auth, R.id.il_username, "赵磊");
        input(auth, R.id.il_idcard, ID_NO);
        click(auth, R.id.btn_submit);
        AuthActivity rep = next(auth, AuthActivity.class);
        assertEquals("法定代表人身份确认", title(rep));
        photo(rep, PicType.face, picture(640, 400), "保存成功");
        photo(rep, PicType.back, picture(640, 400), "保存成功");
        photo(rep, PicType.hand, picture(640, 400), "保存成功");
        PersonResaultActivity result = next(rep, PersonResaultActivity.class);
        assertEquals("您的身份确认信息已经上传", text(result, R.id.tv_result));
        JsonObject ent = identity("911501000000000001");
        JsonObject person = identity(ID_NO);
        assertEquals(0, ent.get("flag").getAsInt());
        assertEquals("[1AA:0]", pictures(ent));
        assertEquals("[010:0, 011:0, 012:0]", pictures(person));
        // The representative's identity points at the company's identity through entIdentityId,
        // which ties the two submissions together.
        assertEquals(ent.get("identityId"), person.get("entIdentityId"));

        // another company of the same representative: his photos are on file, his result is shown to submit with
        home = open(IDAuthHomeActivity.class, new Intent().putExtra("data", false));
        click(home, R.id.rb_company);
        auth = login(home, "呼和浩特另一示例有限公司", "911501000000000002");
        photo(auth, PicType.company, picture(640, 400), "保存成功");
        input(auth, R.id.il_username, "赵雷");
        input(auth, R.id.il_idcard, ID_NO);
        click(auth, R.id.btn_submit);
        // A name that does not match the stored identity for this ID number is refused, and the
        // screen stays so the name can be corrected.
        awaitToast("姓名与身份证号码不一致");
        input(auth, R.id.il_username, "赵磊");
        click(auth, R.id.btn_submit);
        PersonResaultActivity his = next(auth, PersonResaultActivity.class);
        assertEquals("您的身份确认信息已经上传", text(his, R.id.tv_result));
        // Submitting from his result screen submits the new company as well, which the flag check
        // below confirms.
        click(his, R.id.btn_submit);
        result = next(his, PersonResaultActivity.class);
        assertEquals("您的身份确认信息已经上传", text(result, R.id.tv_result));
        assertEquals(0, identity("911501000000000002").get("flag").getAsInt());

        // a third company: his identity reset from his result, he takes his photos anew and both are submitted
        home = open(IDAuthHomeActivity.class, new Intent().putExtra("data", false));
        click(home, R.id.rb_company);
        auth = login(home, "呼和浩特第三示例有限公司", "911501000000000003");
        photo(auth, PicType.company, picture(640, 400), "保存成功");
        input(auth, R.id.il_username, "赵磊");
        input(auth, R.id.il_idcard, ID_NO);
        click(auth, R.id.btn_submit);
        his = next(auth, PersonResaultActivity.class);
        // The reset needs the confirmation dialog's positive button; after it, the
        // representative's photo steps start again.
        click(his, R.id.btn_replay);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("重置成功");
        rep = next(his, AuthActivity.class);
        photo(rep, PicType.face, picture(640, 400), "保存成功");
        photo(rep, PicType.back, picture(640, 400), "保存成功");
        photo(rep, PicType.hand, picture(640, 400), "保存成功");
        next(rep, PersonResaultActivity.class);
        // After the new photos, the third company also ends up submitted with flag 0.
        assertEquals(0, identity("911501000000000003").get("flag").getAsInt());
    }

    @Test
    public void refusedPhotoIsRetakenAndResetStartsAnew() {
        // as the reviewer left it: the back side refused, the other photos passed
        JsonArray pictures = new JsonArray();
        // Each row holds a picture type, its review flag and the review message; only the refused
        // middle row has a message.
        for (String[] r : new String[][]{{"010", "1", ""}, {"011", "2", "照片模糊"}, {"012", "1", ""}}) {
            // Each picture gets a real PNG in the file store so the result screen can load it; the
            // same file id also serves as the thumbnail.
            String file = server.store().putFile(png(picture(640, 400)), r[0] + ".png", "image/png").get("fileId").getAsString();
            pictures.add(Routes.obj("type", r[0], "fileId", file, "thumbFileId", file, "flag", r[1], "approveMsg", r[2]));
        }
        // The identity's own flag 2 is the state the result screen reports as not passed, as the
        // assertions below show.
        server.store().table("identities").add("r1", Routes.obj("identityId", "r1", "company", false, "flag", 2, "name", "赵磊",
                "cerType", "1", "cerNo", ID_NO, "mobile", MOBILE, "pictures", pictures, "lockSign", "0", "submitDate", "2024-05-01 09:00:00"));
        Activity home = open(IDAuthHomeActivity.class, new Intent().putExtra("data", false));
        smsLogin(home, "赵磊", R.id.il_idcard, ID_NO, MOBILE);
        // Because an identity is already on file, the SMS login opens its result directly and
        // skips the guide.
        PersonResaultActivity result = next(home, PersonResaultActivity.class);
        assertEquals("您的身份确认未通过审核", text(result, R.id.tv_result));
        assertTrue(text(result, R.id.tv_other).contains("[身份证反面]审批意见:照片模糊"));

        // retake: the passed front side is skipped, a blank back side is refused by the server
        click(result, R.id.btn_replay);
        AuthActivity auth = next(result, AuthActivity.class);
        // A retake starts at the refused side and skips the passed ones; the prompt is set after
        // loading, hence the wait.
        idleUntil(() -> "请拍摄身份证反面图片".equals(text(auth, R.id.tv_info2)));
        // The server refuses the blank image with the unclear-photo toast, and the step stays on
        // the back side for another attempt.
        photo(auth, PicType.back, blank(640, 400), "身份证反面照片不清晰,请重新拍摄");
        photo(auth, PicType.back, picture(640, 400), "保存成功");
        result = next(auth, PersonResaultActivity.class);
        assertEquals("您的身份确认信息已经上传", text(result, R.id.tv_result));
        JsonObject id = identity(ID_NO);
        assertEquals(0, id.get("flag").getAsInt());
        // The passed pictures keep flag 1, and only one back-side entry is counted: the new one,
        // with flag 0.
        assertEquals("[010:1, 011:0, 012:1]", pictures(id));

        // reset: after confirming, the steps start again with no photos
        click(result, R.id.tv_reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定重置?重置之后将会清空以前上传的数据。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("重置成功");
        AuthActivity again = next(result, AuthActivity.class);
        // After a reset the steps start again from the front side, with the capture button shown.
        assertEquals("请拍摄身份证正面图片", text(again, R.id.tv_info2));
        assertTrue(again.findViewById(R.id.btn_play).isShown());
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument 100 has no effect.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The company login used by the later scenarios: an SMS login with the registration number,
     * then past the guide; it returns the camera screen.
     */
    private AuthActivity login(Activity home, String entName, String regNo) {
        smsLogin(home, entName, R.id.il_regno, regNo, MOBILE);
        AuthGuidActivity guide = next(home, AuthGuidActivity.class);
        click(guide, R.id.btn_confirm);
        return next(guide, AuthActivity.class);
    }

    /** "type:flag" of the pictures not removed. */
    static String pictures(JsonObject id) {
        // Entries flagged "3" are skipped, and sorting makes the result independent of upload
        // order; for example, three submitted pictures give three entries that each end in ":0".
        List<String> list = new ArrayList<String>();
        for (JsonElement e : id.getAsJsonArray("pictures")) {
            JsonObject p = e.getAsJsonObject();
            if (!"3".equals(p.get("flag").getAsString())) list.add(p.get("type").getAsString() + ":" + p.get("flag").getAsString());
        }
        Collections.sort(list);
        return list.toString();
    }

    /**
     * Returns the first user in key order whose loginName matches; with no match the test fails
     * with an AssertionError.
     */
    private JsonObject user(String loginName) {
        for (String key : server.store().table("users").keySet()) {
            JsonObject u = server.store().table("users").getAsJsonObject(key);
            if (loginName.equals(u.get("loginName").getAsString())) return u;
        }
        throw new AssertionError("no user " + loginName);
    }
}
