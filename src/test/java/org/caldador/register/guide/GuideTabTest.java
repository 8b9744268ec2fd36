/*
 * Tests the guide tab of the home screen end to end: the page it loads, the page's JavaScript
 * bridge, and how back presses move through the web history and then the home tabs. openTab taps
 * the tab, checks that the pager and the tab button both moved to page 1, and stores the activity
 * in home, which later steps use to read started intents. web and bridge reach the fragment's
 * WebView and its interface, so a test can call bridge methods directly, as the page's script
 * would. dialogSaying blocks until the newest alert carries a given message.
 */
package org.caldador.register.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.evnetix.kotlinlib.util.FileUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.base.BaseWebFragment;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.allEl.PdfShowFragment;
import org.caldador.register.ui.fragment.web.WebGuildFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J2: the 办事指南 tab of the home screen, its page and the page's JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class GuideTabTest extends AppTestBase {

    /**
     * Set only by openTab, so every test calls openTab before anything that reads started
     * activities from it.
     */
    private Home2Activity home;

    private WebGuildFragment openTab() {
        home = home();
        click(home, R.id.fl_guid);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(home.findViewById(R.id.fl_guid).isSelected());
        // The tag is the name FragmentPagerAdapter gives the fragment at pager position 1. If no
        // fragment carries that tag, this returns null rather than failing.
        return (WebGuildFragment) home.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":1");
    }

    private static WebView web(BaseWebFragment f) {
        return f.getView().findViewById(R.id.wv_main);
    }

    private static BaseWebFragment.JsBridge bridge(BaseWebFragment f) {
        // The key "android" must match the name under which the fragment registers its bridge; any
        // other object under that name fails this cast.
        return (BaseWebFragment.JsBridge) shadowOf(web(f)).getJavascriptInterface("android");
    }

    private static AlertDialog dialogSaying(String message) {
        // The message is compared as well as the null check, because an older dialog stays the
        // latest one until a new one is shown. String.valueOf turns a missing message into "null"
        // instead of throwing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pageListsGuidesAndTheBridgeDownloadsAndOpensThePdf() throws Exception {
        // Both local copies are removed, the cached one and the one in the download folder, so an
        // earlier test in the same JVM cannot leave a file that skips the download.
        GuideTestSupport.forget("establishment.pdf");
        new File(FileUtils.DOWNLOAD_FILE_PATH + "establishment.pdf").delete();
        WebGuildFragment tab = openTab();
        String url = shadowOf(web(tab)).getLastLoadedUrl();
        // Only the prefix is checked because the timestamp query value changes on every load.
        assertTrue(url, url.startsWith("http://portal.example:27001/ect/mobile/guidelist?timestamp="));

        String page = get(url);
        assertTrue(page.contains("企业设立登记指南") && page.contains("企业变更登记指南"));
        // Captures the single-quoted argument of the first android.downloadfile(...) call in the
        // page's markup.
        Matcher link = Pattern.compile("android\\.downloadfile\\('([^']+)'\\)").matcher(page);
        assertTrue(link.find());
        assertEquals("http://portal.example:27001/files/guide/establishment.pdf", link.group(1));

        bridge(tab).downloadfile(link.group(1));
        // The positive button answers yes to opening the finished download, which should start the
        // viewer.
        dialogSaying("下载完成，是否打开该文件？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        File saved = new File(FileUtils.DOWNLOAD_FILE_PATH + "establishment.pdf");
        // Compares the first four bytes, read as ASCII, with "%PDF". Arrays.copyOf pads a shorter
        // file with zeros, so a truncated download fails the comparison instead of throwing.
        assertEquals("%PDF", new String(Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4), "US-ASCII"));

        Intent open = shadowOf(home).peekNextStartedActivity();
        // The viewer host takes the fragment class under "class" and the absolute path of the
        // saved file under "data".
        assertEquals(PdfShowFragment.class, open.getSerializableExtra("class"));
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("data"));
        NomalShowActivity viewer = next(home, NomalShowActivity.class);
        assertEquals("PDF查看", viewer.titleView.getText().toString());
        // The page counter text is found by walking the visible text views under the PDF view.
        assertTrue(GuideTestSupport.texts(viewer.findViewById(R.id.pdf_view)).contains("第 1 页 / 共 1 页"));
    }

    @Test
    public void bridgeOpensOfficeFilesByTypeDialsAndGoesHome() throws Exception {
        WebGuildFragment tab = openTab();
        // an xls (OLE2 container) opens in a chooser through the FileProvider
        byte[] ole2 = Arrays.copyOf(new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1}, 512);
        // Copies the given bytes into a 512-byte array and fills the rest with zeros. The store
        // returns the file's record, which fileUrl turns into a download link.
        JsonObject xls = server.store().putFile(ole2, "材料清单.xls", "application/vnd.ms-excel");
        bridge(tab).downloadfile(server.store().fileUrl(xls));
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike peek, so the dial check further down
        // reads the next one.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals(home.getPackageName(), view.getData().getAuthority());
        // The content URI is only readable by the chosen app if this grant flag is set.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a zip that is no Office file (the update package) is an unknown type
        bridge(tab).downloadfile("http://portal.example:27001/files/app/register-update.apk");
        // The download succeeds, but its content matches no supported type, so the error dialog is
        // expected.
        dialogSaying("未知类型错误");

        // tel: links go to the dialer, the page may switch pull-to-refresh off, goHome restarts home
        shadowOf(web(tab)).getWebViewClient().shouldOverrideUrlLoading(web(tab), "tel:12315");
        // Calling the client's shouldOverrideUrlLoading directly is enough to trigger the dial
        // intent; no real navigation takes place.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:12315"), dial.getData());
        bridge(tab).setRefresh(false);
        // The switch is not checked right away; the test waits until the layout reports it is
        // disabled.
        idleUntil(() -> !((SwipeRefreshLayout) tab.getView().findViewById(R.id.srl_refresh)).isEnabled());
        bridge(tab).goHome();
        // goHome is expected both to finish this activity and to start a new Home2Activity.
        idleUntil(() -> home.isFinishing());
        assertEquals(Home2Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesBackInThePageThenToTheHomeTab() {
        WebGuildFragment tab = openTab();
        WebView web = web(tab);
        String list = shadowOf(web).getLastLoadedUrl();
        String next = "http://portal.example:27001/ect/mobile/guidelist?page=2";
        shadowOf(web).pushEntryToHistory(list); // the history a browser keeps (the host's web view keeps none)
        // The link goes through the client, which loads it in the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        // The shadow's history is filled by hand so that canGoBack has an entry to return to.
        shadowOf(web).pushEntryToHistory(next);

        // First back: the web view steps back to the list page, and the pager stays on the guide
        // tab.
        home.onBackPressed();
        assertEquals(list, web.getUrl());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_content)).getCurrentItem());
        // Second back: with no history left, the pager returns to the home tab.
        home.onBackPressed();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(home.findViewById(R.id.fl_home).isSelected());
        assertFalse(home.isFinishing());
        // Third back: only a toast appears and the activity stays open, so one more press is
        // needed to quit.
        home.onBackPressed();
        assertEquals("再次点击将退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
