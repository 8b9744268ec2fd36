/*
 * Drives the app through Robolectric the way a user and a browser would. queryDetail chains the
 * other helpers: it opens the web screen from home, fetches the list page over HTTP as a logged-in
 * browser, takes one row's JSON out of the page's data-item attributes, and hands it to the
 * WebView's "android" bridge. The detail screen that the bridge call starts is then built.
 * eLicenceLogin fills the licence-login form, waits for the send toast, and only then reads the
 * code the stub server stored, so that read must come after the send.
 */
package org.caldador.register.business;

import static org.caldador.register.AppTestBase.*;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.caldador.register.nmg.R;
import org.caldador.register.stub.StubServer;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.Single1Activity;
import org.robolectric.shadows.ShadowToast;

/** Steps the business tests share: the app's start, the next screen, the BusinessLogin page as a browser would use it. */
final class BusinessSteps {
    /**
     * Account that queryDetail(gid) logs in with, both on the web page and on the terminate
     * screen's password field.
     */
    static final String ZHANGWEI = "zhangwei", ZHANGWEI_PWD = "Zw2024pass";
    /**
     * Business gids: itemOf searches rows for them, and they key the stub store's "businesses"
     * table.
     */
    static final String QINGCHENG = "a196f641fffb4b389a41f329d0b1491e", CAOYUAN = "9ebe76283aeb475f816f57b108d6aaa8",
            BEIJIANG = "e74fea72141548edb01db51c6c880ca0", YINSHAN = "c01561a30a69407d803adeb262e054bc";

    private BusinessSteps() {
    }

    /** Clicks the view and builds the activity it starts. */
    static <T extends Activity> T open(Activity from, int viewId) {
        // The click records the start intent; next turns it into a running activity of the
        // caller's expected type.
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** The page's list after logging in, as the browser gets it. */
    static String businessPage(String loginName, String password) throws Exception {
        // The password is URL-encoded as UTF-8 so that characters such as & or + survive the query
        // string; the login name is appended unchanged.
        return get("http://portal.example:27001/ect/mobile/BusinessLogin/list?loginName=" + loginName
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    /** The JSON the page hands to android.setOprate1 for the row of gid. */
    static String itemOf(String page, String gid) {
        // Attribute values are single-quoted, so each match stops at the first ' and holds one
        // row's entity-escaped JSON.
        Matcher m = Pattern.compile("data-item='([^']*)'").matcher(page);
        while (m.find()) {
            // &amp; is decoded last, so an escaped "&amp;quot;" becomes the text "&quot;" and not
            // a quote mark.
            String json = m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&");
            // The gid must appear as a complete quoted JSON string, so a gid inside a longer value
            // does not match; the first row that matches wins.
            if (json.contains("\"" + gid + "\"")) return json;
        }
        // No row carries gid: tapRow's assertNotNull then fails the test.
        return null;
    }

    /** Calls android.setOprate1(json) on the web screen's bridge, as the page's button does. */
    static void tapRow(Activity web, String json) throws Exception {
        assertNotNull(json);
        // The shadow WebView returns the object the screen registered under "android"; it is
        // called by reflection because its class is never referenced here.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.wv_main)).getJavascriptInterface("android");
        bridge.getClass().getMethod("setOprate1", String.class).invoke(bridge, json);
    }

    /** 进度查询 → log in on the page → tap the row of gid → the detail screen. */
    static NomalShowActivity queryDetail(String gid) throws Exception {
        return queryDetail(ZHANGWEI, ZHANGWEI_PWD, gid);
    }

    /**
     * The shadow WebView runs no page script, so the page is fetched and the bridge is called by
     * hand, just as the row's button would call it.
     */
    static NomalShowActivity queryDetail(String loginName, String password, String gid) throws Exception {
        // btn_bussiness_do on the home screen opens the Single1Activity that hosts the web page.
        Single1Activity web = open(home(), R.id.btn_bussiness_do);
        tapRow(web, itemOf(businessPage(loginName, password), gid));
        return next(web);
    }

    static final String MENGYUAN = "呼和浩特市蒙源食品有限公司", MENGYUAN_PWD = "My2024pass", MENGYUAN_MOBILE = "13947100003";

    /** 电子营业执照登录 with the SMS code the server sent; returns the login screen after 登录 was clicked. */
    static NomalShowActivity eLicenceLogin(StubServer server, String entName, String password, String mobile, boolean rightCode) {
        NomalShowActivity login = open(home(), R.id.tv_announce_notify);
        input(login, R.id.il_username, entName);
        input(login, R.id.il_pwd, password);
        input(login, R.id.il_phone, mobile);
        login.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.store().lastSmsCode(mobile);
        // A wrong code is any six digits that differ from the sent one: "000000", or "000001" when
        // the server happened to send 000000.
        input(login, R.id.il_code, rightCode ? code : code.equals("000000") ? "000001" : "000000");
        // Returns without idling, so each caller waits for its own toast or next screen.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

}
