/*
 * Robolectric tests that start screens directly through their host activities and check what each
 * screen shows or loads. The fragment class goes in the "class" extra and its argument in the
 * "data" extra. Web screens are judged by the last URL their wv_main web view loaded, compared by
 * prefix because every URL ends in a timestamp. Some of those pages are then read through the base
 * class's get. The browser test drives its menu, JavaScript bridge and back-press handling, and
 * the last test walks through guide lists, a reused single-task host, the camera page, the OCR
 * confirmation page and the liveness result page.
 */
package org.caldador.register.leftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetix.kotlinlib.util.App;
import com.evnetix.kotlinlib.util.Timber;

import java.io.File;
import java.lang.reflect.Field;

import org.caldador.register.AppTestBase;
import org.caldador.register.entry.responce.OrcHandCertImgResponce;
import org.caldador.register.entry.responce.old.DataUploadResponseEntity;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.silent.SilentActivity;
import org.caldador.register.ui.activity.silent.fragment.ResultFragment;
import org.caldador.register.ui.activity.yuncong.OcrFirestConfimActivity;
import org.caldador.register.ui.base.BaseActivityWebBac;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.Single1Activity;
import org.caldador.register.ui.base.Single2Activity;
import org.caldador.register.ui.base.Single3Activity;
import org.caldador.register.ui.base.WebViewActivity;
import org.caldador.register.ui.fragment.HomeGuidFragment;
import org.caldador.register.ui.fragment.LogFragment;
import org.caldador.register.ui.fragment.idauth.CamerFragment;
import org.caldador.register.ui.fragment.idauth.OldPicManagerFragment;
import org.caldador.register.ui.fragment.web.AutoIdResultFragment;
import org.caldador.register.ui.fragment.web.FaceLoginResultFragment;
import org.caldador.register.ui.fragment.web.WebHomeFragment;
import org.caldador.register.ui.fragment.web.WebNameCheckFragment;
import org.caldador.register.ui.fragment.web.WebRegistAppSuccessFragment;
import org.caldador.register.ui.fragment.web.WebTestFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing reachable starts, each started directly under its host. */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest extends AppTestBase {
    /**
     * Prefix that the portal URLs asserted below start with; only prefixes are compared because
     * each loaded URL ends with a timestamp that changes per run.
     */
    private static final String PORTAL = "http://portal.example:27001/";

    @Test
    public void webScreensLoadTheirPages() throws Exception {
        // load also asserts the screen's title, so a wrong fragment fails before the URL check;
        // this fragment gets no data yet still loads the mobileindex path.
        assertTrue(load(Single1Activity.class, WebHomeFragment.class, "业务确认", null)
                .startsWith(PORTAL + "ect/mobile/mobileindex?timestamp="));
        String root = load(Single1Activity.class, WebNameCheckFragment.class, "名称登记", null);
        assertTrue(root, root.startsWith(PORTAL + "?timestamp="));
        // Both the link in the root page and the index page's title text are read from the served
        // content, not only from the URL.
        assertTrue(get(root).contains("href=\"/ect/mobile/guidelist\"") && get(PORTAL + "ect/mobile/mobileindex").contains("业务确认"));
        assertTrue(load(Single1Activity.class, WebTestFragment.class, "下载测试", null)
                .startsWith("https://portal.example/ect/mobile/guidelisttest?timestamp="));
        // For the result fragments the data extra is a path placed after ect/, e.g.
        // "mobile/userLogin" gives PORTAL + "ect/mobile/userLogin?timestamp=…".
        assertTrue(load(NomalShowActivity.class, FaceLoginResultFragment.class, "登陆结果", "mobile/mobileindex")
                .startsWith(PORTAL + "ect/mobile/mobileindex?timestamp="));
        String auto = load(NomalShowActivity.class, AutoIdResultFragment.class, "登陆结果", "mobile/userLogin");
        assertTrue(auto.startsWith(PORTAL + "ect/mobile/userLogin?timestamp="));
        // load passes "SESSION=s1" as the session extra; this shows the auto-login screen stored
        // it as a cookie for the portal's ect/ path.
        assertTrue(CookieManager.getInstance().getCookie(PORTAL + "ect/").contains("SESSION=s1"));

        String login = load(WebViewActivity.class, WebRegistAppSuccessFragment.class, "认证结果", null);
        // The registration success screen puts state=01 before the timestamp, and the page for
        // that URL carries the registration-done notice.
        assertTrue(login, login.startsWith(PORTAL + "ect/mobile/userLogin?state=01&timestamp="));
        assertTrue(get(login).contains("注册成功，请登录"));
    }

    @Test
    public void browserActivityLoadsItsHomeAndRefreshesFromTheMenu() throws Exception {
        // setup() runs create, start and resume, so the web view has already loaded its home page
        // when the first assertion runs.
        BaseActivityWebBac browser = Robolectric.buildActivity(BaseActivityWebBac.class).setup().get();
        WebView web = browser.findViewById(R.id.wv_main);
        assertEquals("http://www.baidu.com/", shadowOf(web).getLastLoadedUrl());
        // The bridge registered as "android" is reached only by reflection here, so its methods
        // are looked up by name; these two calls only need to complete without an exception.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("setTitle", String.class).invoke(bridge, "x");
        bridge.getClass().getMethod("goToPrintSetting").invoke(bridge);
        Menu menu = new RoboMenu(browser);
        browser.onCreateOptionsMenu(menu);
        // The first menu item is the refresh action: selecting it must be reported as handled and
        // cause exactly one reload.
        assertTrue(browser.onOptionsItemSelected(menu.getItem(0)));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The first back press only shows the press-again toast and keeps the screen open; the
        // second press right after finishes it.
        browser.onBackPressed();
        assertEquals("再按一次将退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void browserMenuShowsEachTimeAndItsLoadingDialogClosesWithTheScreen() {
        ActivityController<BaseActivityWebBac> controller = Robolectric.buildActivity(BaseActivityWebBac.class).setup();
        BaseActivityWebBac browser = controller.get();
        Menu menu = new RoboMenu(browser);
        browser.onCreateOptionsMenu(menu);
        // Called twice to show the menu is prepared again on every showing, not only the first
        // time.
        assertTrue(browser.onPrepareOptionsMenu(menu));
        assertTrue(browser.onPrepareOptionsMenu(menu));
        WebView web = browser.findViewById(R.id.wv_main);
        // A page start opens the loading dialog; taking the activity through pause, stop and
        // destroy must dismiss it, or the dialog would outlive its window.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.baidu.com/", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void logViewerShowsTheLoggedLinesNewestLast() {
        // Logs a known line first so Timber.datas holds at least one entry the viewer must show.
        Timber.d("log line from the test");
        NomalShowActivity log = open(NomalShowActivity.class, LogFragment.class, "");
        assertEquals("日志查看", title(log));
        RecyclerView list = log.findViewById(R.id.rv_content);
        // The list must be scrolled to its newest entry: the last visible position equals the
        // adapter's last index, and that row's text equals the last entry of Timber.datas.
        int last = list.getAdapter().getItemCount() - 1;
        // lastIndexOf is used because the shared Timber.datas could already hold the same text
        // from earlier logging in the process.
        int line = Timber.datas.lastIndexOf("log line from the test");
        assertTrue(line >= 0 && line <= last);
        assertEquals(last, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
        View row = list.getLayoutManager().findViewByPosition(last);
        assertEquals(Timber.datas.get(last), ((TextView) row).getText().toString());
    }

    @Test
    public void otherLeftoverScreensOpen() throws Exception {
        // the two guide lists, one above the other
        NomalShowActivity guides = open(NomalShowActivity.class, HomeGuidFragment.class, "0");
        // The two lists fill asynchronously, so the test idles until both have rows; rows counts a
        // list with no adapter yet as empty.
        idleUntil(() -> rows(guides.findViewById(R.id.fl_top)) > 0 && rows(guides.findViewById(R.id.fl_bottom)) > 0);
        assertEquals(View.VISIBLE, guides.findViewById(R.id.tv_more).getVisibility());

        // Here the data extra is a Serializable entity rather than a string; open passes it
        // through unchanged.
        assertEquals("图片管理", title(open(Single2Activity.class, OldPicManagerFragment.class, new DataUploadResponseEntity())));
        // a reused single-task host shows the fragment of the new intent
        ActivityController<Single3Activity> single = Robolectric.buildActivity(Single3Activity.class,
                intent(Single3Activity.class, OldPicManagerFragment.class, new DataUploadResponseEntity())).setup();
        // newIntent delivers a second intent to the same activity instance; after the main looper
        // runs, the title must come from LogFragment, not from the first OldPicManagerFragment.
        single.newIntent(intent(Single3Activity.class, LogFragment.class, ""));
        ShadowLooper.idleMainLooper();
        assertEquals("日志查看", title(single.get()));

        // the camera page saves what the camera takes, previews again for the next shot and frees the camera when closed
        NomalShowActivity camera = open(NomalShowActivity.class, CamerFragment.class, null);
        // The fragment keeps its Camera in a private field named camera, read by reflection so the
        // camera's shadow can report preview and release state.
        Field lensField = CamerFragment.class.getDeclaredField("camera");
        lensField.setAccessible(true);
        Camera lens = (Camera) lensField.get(fragment(camera));
        // The shot is expected as 1.png in the app's "image" directory; deleting it first makes
        // exists() prove that this click wrote it.
        File picture = new File(App.getContext().getDir("image", 0), "1.png");
        picture.delete();
        camera.findViewById(R.id.btn_camer).performClick();
        assertTrue(picture.exists());
        assertTrue(shadowOf(lens).isPreviewing());
        // commitNow removes the fragment synchronously, so the release check right after already
        // sees the fragment's teardown.
        camera.getFragmentManager().beginTransaction().remove(fragment(camera)).commitNow();
        assertTrue(shadowOf(lens).isReleased());

        OrcHandCertImgResponce card = new OrcHandCertImgResponce();
        card.name = "王芳";
        card.folk = "汉";
        card.cardno = "150102198803152022";
        // The OCR page receives the parsed card as the "data" extra and fills its text fields from
        // it, which the next two checks confirm.
        OcrFirestConfimActivity ocr = Robolectric.buildActivity(OcrFirestConfimActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OcrFirestConfimActivity.class).putExtra("data", card)).setup().get();
        assertEquals("汉", ((TextView) ocr.findViewById(R.id.tv_race)).getText().toString());
        assertEquals(card.cardno, ((TextView) ocr.findViewById(R.id.tv_cardno)).getText().toString());
        ocr.findViewById(R.id.btn_again).performClick();
        assertEquals(-301, shadowOf(ocr).getResultCode());
        assertTrue(ocr.isFinishing());

        // the liveness result page: no passed detection, no image
        SilentActivity silent = Robolectric.buildActivity(SilentActivity.class).setup().get();
        // A fresh ResultFragment replaces whatever layout_top held; with no detection result its
        // image view holds a BitmapDrawable whose bitmap is null.
        silent.getSupportFragmentManager().beginTransaction().replace(R.id.layout_top, new ResultFragment()).commitNow();
        assertNull(((BitmapDrawable) ((ImageView) silent.findViewById(R.id.img_result)).getDrawable()).getBitmap());
    }

    /** Starts host with the fragment: its title and the URL its web view loaded. */
    private static String load(Class<? extends Activity> host, Class<?> fragment, String title, String data) {
        // Every screen gets the same session extra so the auto-login check can look for SESSION=s1
        // in the cookie store.
        Intent start = intent(host, fragment, data).putExtra("session", "SESSION=s1");
        Activity screen = Robolectric.buildActivity(host, start).setup().get();
        assertEquals(title, title(screen));
        return shadowOf((WebView) screen.findViewById(R.id.wv_main)).getLastLoadedUrl();
    }

    /**
     * Builds the host with the given fragment and data, runs it through setup() and returns the
     * resumed activity.
     */
    private static <T extends Activity> T open(Class<T> host, Class<?> fragment, java.io.Serializable data) {
        return Robolectric.buildActivity(host, intent(host, fragment, data)).setup().get();
    }

    private static Intent intent(Class<? extends Activity> host, Class<?> fragment, java.io.Serializable data) {
        // Hosts read the fragment to show from "class" and its argument from "data"; a null data
        // still puts the "data" key, holding null.
        return new Intent(RuntimeEnvironment.getApplication(), host).putExtra("class", fragment).putExtra("data", data);
    }

    private static int rows(View container) {
        RecyclerView list = container.findViewById(R.id.rv_content);
        // Returns 0 while the adapter is not yet set, so polling through idleUntil does not throw
        // before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
