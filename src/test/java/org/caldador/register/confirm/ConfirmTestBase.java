/*
 * Gives the confirmation tests their ways in from Home2Activity and the steps they share: logging
 * in on either tab, opening the list, the web confirm and modify-mobile screens, walking to the
 * self photo, and replaying what the liveness SDK, the camera and the signature pad would deliver.
 * The web helpers fetch the test server's pages over HTTP and pull the items JSON out of the HTML,
 * and the lookups read identities and confirmation parties straight from the server's store. Each
 * navigation helper consumes the start of the screen before it through next(...), so they must run
 * in the order a user moves. Everything builds on AppTestBase's home, next, click, input,
 * idleUntil, settle, get and server.
 */
package org.caldador.register.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.caldador.register.AppTestBase;
import org.caldador.register.event.PicEvent;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.AnnouncementLoginHomeActivity;
import org.caldador.register.ui.activity.CamerActivity;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.activity.confim.ConfimComfimActivity;
import org.caldador.register.ui.activity.confim.ConfimDetailActivity;
import org.caldador.register.ui.activity.confim.ConfimGuidActivity;
import org.caldador.register.ui.activity.confim.ConfimGuidSecondActivity;
import org.caldador.register.ui.activity.confim.ConfimSinActivity;
import org.caldador.register.ui.activity.silent.SilentActivity;
import org.caldador.register.ui.activity.silent.SilentCallbackHolder;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.idauth.PicType;
import org.caldador.register.ui.view.NomalInputLine;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Ways into the confirmation screens from the app's start, and the steps they share. */
abstract class ConfirmTestBase extends AppTestBase {
    /**
     * Base of the test server's pages; web screens are asserted to load URLs under it, and
     * webLogin and the mobile check requests are built on it.
     */
    static final String PAGES = "http://portal.example:27001/ect/mobile/";
    /**
     * These names and numbers must match records in the server's store; party() and identityOf()
     * throw an AssertionError for a number they cannot find.
     */
    static final String WANG = "王建国", WANG_ID = "150102198001011236", WANG_MOBILE = "13904710001";
    static final String LI_ID = "15010519850315202X";
    static final String CP = "内蒙古北疆投资有限公司", CP_NO = "91150100MA0N000001", CP_MOBILE = "13904710003";
    static final String GID1 = "cf2024050600001", ENT1 = "呼和浩特市青城商贸有限公司";
    static final String GID2 = "cf2024051000002";

    /** Home → 个体工商户公告服务: the login screen (person tab). */
    static AnnouncementLoginHomeActivity openLogin() {
        // The announcement entry on the home screen opens the login screen on its person tab.
        Home2Activity home = home();
        home.findViewById(R.id.tv_announce).performClick();
        return next(home, AnnouncementLoginHomeActivity.class);
    }

    /** Fills the login tab (person: name and ID; company: name and number), gets a code and logs in. */
    String login(AnnouncementLoginHomeActivity login, boolean company, String name, String number, String mobile) {
        // The company tab must be chosen first, since it decides whether the number goes to
        // il_regno or il_idcard.
        if (company) click(login, R.id.rb_company);
        input(login, R.id.il_username, name);
        input(login, company ? R.id.il_regno : R.id.il_idcard, number);
        input(login, R.id.il_phone, mobile);
        // The code is requested only after name, number and mobile are filled, and typed only once
        // sendCode has waited out the app's reset of the code field.
        input(login, R.id.il_code, sendCode(login, R.id.btn_send, mobile));
        click(login, R.id.btn_login);
        // Returns the mobile unchanged to the caller.
        return mobile;
    }

    /** Login → the confirmation list, loaded. */
    SingleTaskShowActivity loginToList(boolean company, String name, String number, String mobile) {
        AnnouncementLoginHomeActivity login = openLogin();
        login(login, company, name, number, mobile);
        return loaded(next(login, SingleTaskShowActivity.class));
    }

    static SingleTaskShowActivity loaded(SingleTaskShowActivity list) {
        // Waits for at least one row or for the visible empty placeholder, so an empty list
        // returns too instead of waiting forever.
        idleUntil(() -> rows(list) > 0 || list.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Presses the send button and waits for the code the server issued to mobile. */
    String sendCode(Activity a, int button, String mobile) {
        // The previous code is kept so that waiting ends only on a newly issued code, not on one
        // left from an earlier send.
        String before = server.store().lastSmsCode(mobile);
        click(a, button);
        idleUntil(() -> server.store().lastSmsCode(mobile) != null && !Objects.equals(before, server.store().lastSmsCode(mobile)));
        // the app empties and focuses the code field 200 ms after "发送成功": the user types after that
        idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Idling 300 ms passes the app's 200 ms reset after the success toast, so the field is
        // empty and focused before the caller types into it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return server.store().lastSmsCode(mobile);
    }

    static String error(Activity a, int id) {
        // String.valueOf turns an absent error into the text "null", so callers compare plain
        // strings.
        return String.valueOf(((NomalInputLine) a.findViewById(id)).getEditTextView().getError());
    }

    /** Number of page views the PDF view under v shows. */
    static int pages(View v) {
        // Counts leaf TextViews and ImageViews below v; for example a group holding two ImageViews
        // and one plain View gives 2, and an empty group gives 0.
        if (v instanceof ViewGroup) {
            int n = 0;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += pages(((ViewGroup) v).getChildAt(i));
            return n;
        }
        return v instanceof TextView || v instanceof android.widget.ImageView ? 1 : 0;
    }

    // ---- liveness, camera and signature ---------------------------------------------------------

    /** The liveness screen: the SDK refuses for want of a licence; then the face goes to the app's callback as the SDK would. */
    static SilentActivity liveness(Activity from, Bitmap face) {
        // Waits until the screen has started the liveness screen, then takes that start so later
        // next() calls do not see it.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SilentActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SilentActivity> screen = Robolectric.buildActivity(SilentActivity.class, intent).setup();
        SilentActivity silent = screen.get();
        silent.findViewById(R.id.btn_start).performClick();
        // The start button launches the SDK for a result; that launch also sits in the started
        // list and is consumed here so it is not mistaken for a later screen.
        Intent sdk = shadowOf(silent).getNextStartedActivityForResult().intent;
        assertEquals(sdk, shadowOf(silent).getNextStartedActivity());
        // Built with the SDK intent, the SDK screen ends with a result for want of a licence; that
        // result is delivered between stop and restart as a real return would be.
        Activity licence = Robolectric.buildActivity(SilentLivenessActivity.class, sdk).setup().get();
        screen.pause().stop();
        shadowOf(silent).receiveResult(sdk, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
        screen.restart().start().resume();
        settle();
        // The licence error text confirms the result reached the screen before the face is handed
        // over.
        assertEquals(silent.getString(R.string.txt_error_license_not_found), text(silent, R.id.txt_error));
        // The face then reaches the app's static callback as the SDK would deliver it after a
        // successful check.
        SilentCallbackHolder.callback.onImageReady(silent, face);
        return silent;
    }

    /** The camera the screen opened takes the picture (the device gives no frames here: handed on as its shutter callback does). */
    static void capture(Activity from, Bitmap picture) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent camera = shadowOf(from).getNextStartedActivity();
        // The camera must have been opened for a self picture.
        assertEquals(PicType.self, camera.getSerializableExtra("data"));
        CamerActivity camer = Robolectric.buildActivity(CamerActivity.class, camera).setup().get();
        // With needConfim the picture is posted sticky so the confirmation screen, created
        // afterwards, still receives it, and its submit hands it on; otherwise a plain post
        // reaches the waiting screen at once.
        if (camera.getBooleanExtra("needConfim", false)) {
            EventBus.getDefault().postSticky(new PicEvent(PicType.self, null, picture, null));
            camer.startActivity(new Intent(camer, NomalShowActivity.class).putExtra("class",
                    org.caldador.register.ui.fragment.idauth.CardImgaeConfimFragment.class));
            click(next(camer, NomalShowActivity.class), R.id.btn_submit);
        } else {
            EventBus.getDefault().post(new PicEvent(PicType.self, null, picture, null));
        }
        // Closing the camera and settling lets the opening screen react to the picture.
        camer.finish();
        settle();
    }

    /** Signs on the pad and confirms: the signature screen it opens. */
    static NomalShowActivity sign(ConfimSinActivity pad) {
        // The drawing view is the first child of fl_pad.
        View view = ((FrameLayout) pad.findViewById(R.id.fl_pad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke of four points 10 ms apart: DOWN at (20,40) at time t, MOVE at t+10 and t+20,
        // UP at (200,100) at t+30.
        int[][] stroke = {{20, 40}, {80, 90}, {140, 50}, {200, 100}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, stroke[i][0], stroke[i][1], 0));
        }
        click(pad, R.id.btn_confirm);
        // Confirming closes the pad and opens the signature screen; its submit button becomes
        // visible only once the signature is shown.
        assertTrue(pad.isFinishing());
        NomalShowActivity screen = next(pad, NomalShowActivity.class);
        idleUntil(() -> screen.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        return screen;
    }

    // ---- web pages ------------------------------------------------------------------------------

    /** Home → 业务确认: the web confirm screen. */
    static Activity openWebConfirm() {
        Home2Activity home = home();
        // The business confirm button on the home screen opens a Single1Activity whose web view
        // loads the ConfirmLogin page with a timestamp parameter.
        home.findViewById(R.id.btn_bussiness_comfim).performClick();
        Activity web = next(home, org.caldador.register.ui.base.Single1Activity.class);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl().startsWith(PAGES + "ConfirmLogin?timestamp="));
        return web;
    }

    /** Logs the person in on the ConfirmLogin page as its form does: the page. */
    String webLogin(String name, String cerNo, String mobile) throws IOException {
        // Only the name is URL-encoded; the ID and mobile go into the URL as they stand.
        String form = PAGES + "ConfirmLogin?name=" + enc(name) + "&cerNo=" + cerNo + "&mobile=" + mobile;
        // The login page needs a code first: op=sms issues it, then op=login with the latest code
        // for that mobile returns the page HTML.
        assertTrue(get(form + "&op=sms").contains("验证码已发送"));
        return get(form + "&op=login&code=" + server.store().lastSmsCode(mobile));
    }

    /** The page's items: {entInfo, item} per confirmation. */
    static JsonArray items(String page) {
        // Takes the JSON after "var items = " up to the semicolon that ends its line, since "."
        // stops at the newline; on no match the page HTML is the failure message.
        Matcher m = Pattern.compile("var items = (.*);\n").matcher(page);
        assertTrue(page, m.find());
        return JsonParser.parseString(m.group(1)).getAsJsonArray();
    }

    /** The page's item of gid, under key. */
    static String item(String page, String gid, String key) {
        for (JsonElement e : items(page)) {
            // Matches on the gid inside each entry's item and returns the requested key as
            // serialized JSON, ready to pass to callPage; an unknown gid fails the test.
            if (gid.equals(e.getAsJsonObject().getAsJsonObject("item").get("gid").getAsString())) {
                return e.getAsJsonObject().get(key).toString();
            }
        }
        throw new AssertionError("no item " + gid);
    }

    static String enc(String s) throws IOException {
        // UTF-8 encoding, with spaces turned into '+'.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Login screen → 修改手机号 → name and number → the modify screen. */
    NomalShowActivity openModify(boolean company, String name, String number) {
        AnnouncementLoginHomeActivity login = openLogin();
        // The company tab is chosen before the modify link so the query screen looks up a company.
        if (company) click(login, R.id.rb_company);
        click(login, R.id.tv_modify_mobile);
        NomalShowActivity query = next(login, NomalShowActivity.class);
        assertEquals("更换手机号码", title(query));
        input(query, R.id.il_name, name);
        input(query, R.id.il_idcard, number);
        click(query, R.id.btn_confirm);
        // After the query, the same screen switches to the modify form; the wait ends once
        // il_newphone exists, and that same activity is returned.
        idleUntil(() -> query.findViewById(R.id.il_newphone) != null);
        return query;
    }

    /** The identity record with this ID or registration number. */
    JsonObject identityOf(String number) {
        // Each identity is matched on its cerNo if it has one, otherwise on its regNo.
        for (String k : server.store().table("identities").keySet()) {
            JsonObject id = server.store().table("identities").getAsJsonObject(k);
            if (number.equals(id.has("cerNo") ? id.get("cerNo").getAsString() : id.get("regNo").getAsString())) return id;
        }
        throw new AssertionError(number);
    }

    /** Row → guide → document → authorisation (ticked) → seal page (viewed) → the self-photo screen, camera open. */
    NomalShowActivity toSelfie(SingleTaskShowActivity list, String entName) {
        row(list, entName).performClick();
        ConfimGuidActivity guide = next(list, ConfimGuidActivity.class);
        click(guide, R.id.btn_confirm);
        ConfimDetailActivity detail = next(guide, ConfimDetailActivity.class);
        assertEquals(entName, text(detail, R.id.tv_name));
        // The document must render at least one page, and the back button stays hidden on this
        // path.
        idleUntil(() -> pages(detail.findViewById(R.id.pdf_view)) > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_back).getVisibility());
        click(detail, R.id.btn_confirm);
        ConfimComfimActivity auth = next(detail, ConfimComfimActivity.class);
        ((CheckBox) auth.findViewById(R.id.cb_confim)).setChecked(true);
        click(auth, R.id.btn_confirm);
        ConfimGuidSecondActivity seal = next(auth, ConfimGuidSecondActivity.class);
        // The seal page's download opens a dialog; the wait ends once it shows and its PDF has
        // rendered pages, and it is dismissed before confirming.
        click(seal, R.id.btn_down);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && pages(ShadowDialog.getLatestDialog().getWindow().getDecorView()) > 0);
        ShadowDialog.getLatestDialog().dismiss();
        click(seal, R.id.btn_confirm);
        // Confirming the seal page opens the self photo screen, which has already started the
        // camera that capture answers.
        NomalShowActivity selfie = next(seal, NomalShowActivity.class);
        assertEquals("上传自拍照片", title(selfie));
        return selfie;
    }

    // ---- server state -------------------------------------------------------------------------

    /** The party of business gid with this ID or licence number. */
    JsonObject party(String gid, String number) {
        // A party is matched on its licNo if it has one, otherwise on its cerNo, among the parties
        // of confirmation gid; no match fails the test.
        for (JsonElement e : server.store().table("confirmations").getAsJsonObject(gid).getAsJsonArray("parties")) {
            JsonObject p = e.getAsJsonObject();
            if (number.equals(p.has("licNo") ? p.get("licNo").getAsString() : p.get("cerNo").getAsString())) return p;
        }
        throw new AssertionError("no party " + number);
    }
}
