/*
 * Robolectric tests of the map address picker and its result screen. The picker test grants
 * location permissions, marks the user logged in, then moves the map or types a search, waits for
 * the first result row and clicks it. Each click either starts Home2Activity with a setup-page URL
 * whose regorg matches the picked place, or shows a refusal dialog and starts nothing. The
 * result-screen test checks the URL its web view loads and that the bridge's goHome starts home
 * and finishes the screen. The helpers poll the main looper because list rows, dialogs and started
 * intents appear asynchronously.
 */
package org.caldador.register.leftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.caldador.register.AppTestBase;
import org.caldador.register.api.ApiConfig;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.activity.MapActivity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.baidumap.MapResultWebFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The map address picker: a point → the area query → the office's setup page; and the result page screen. */
@RunWith(RobolectricTestRunner.class)
public class MapAddressTest extends AppTestBase {

    @Test
    public void pickedAddressGoesToTheNearestOfficeOrIsRefusedFarFromAll() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ApiConfig.INSTANCE.setLoggedIn(true);
        // The "data" extra is the setup page path, which reappears after ect/mobile in the URL
        // started for home.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("data", "/gtsetupName");
        MapActivity map = Robolectric.buildActivity(MapActivity.class, start).setup().get();
        assertEquals("定位地址", map.titleView.getText().toString());
        RecyclerView list = map.findViewById(R.id.rv_content);
        // The list fills only after the first location result arrives, so the test waits before
        // reading the city label.
        idleUntil(() -> first(list) != null);
        assertEquals("呼和浩特市", text(map, R.id.tv_city));

        // the map dragged to 回民区: a place there belongs to that district's window
        MapView mapView = map.findViewById(R.id.mv_map);
        // The waits below match the new longitude printed to five places, e.g. 111.6205 shows as
        // "111.62050", so a row left over from the previous position is never clicked.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(40.8518, 111.6205), 18f));
        idleUntil(() -> first(list) != null && text(first(list), R.id.tv_poi_address).contains("111.62050"));
        first(list).performClick();
        String url = started(map);
        // The URL puts regorg, domcountry and the picked longitude first, in that order, so this
        // prefix check pins all three.
        assertTrue(url, url.startsWith("http://portal.example:27001/ect/mobile/gtsetupName?regorg=150103005&domcountry=150100&longitude=111.6205&"));
        String page = get(url);
        assertTrue(page, page.contains("登记机关：回民区市场监督管理局登记窗口") && page.contains("呼和浩特市北500米"));

        // far from every office: the message, nothing started
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.9, 116.4), 18f));
        idleUntil(() -> first(list) != null && text(first(list), R.id.tv_poi_address).contains("116.40000"));
        first(list).performClick();
        // The refusal dialog appears asynchronously; message returns an empty string while no
        // dialog is showing, so the polling never throws.
        idleUntil(() -> message().contains("无法匹配到对应市场监管所"));
        // getNextStartedActivity consumes the queue, and the earlier start was already consumed,
        // so null here means the refused click started nothing.
        assertNull(shadowOf(map).getNextStartedActivity());
        // Dismissed so later message checks cannot match this stale dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // a searched place near the centre: the city bureau
        EditText search = map.findViewById(R.id.et_search);
        // Focusing the search box hides the map frame; the list then shows search results instead
        // of nearby places.
        search.requestFocus();
        assertEquals(View.GONE, map.findViewById(R.id.fl_map).getVisibility());
        search.setText("新华广场");
        idleUntil(() -> first(list) != null && text(first(list), R.id.tv_poi_name).equals("新华广场"));
        first(list).performClick();
        assertTrue(started(map).contains("?regorg=150100&"));
    }

    @Test
    public void resultPageOpensTheSetupPageAndGoesHome() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NomalShowActivity.class)
                .putExtra("class", MapResultWebFragment.class).putExtra("data", "mobile/gtsetupName");
        NomalShowActivity screen = Robolectric.buildActivity(NomalShowActivity.class, start).setup().get();
        WebView web = screen.findViewById(R.id.wv_main);
        String url = shadowOf(web).getLastLoadedUrl();
        // The regex allows any parameters between regorg and dom and requires dom,
        // percent-encoded, just before a numeric timestamp; the double slash after ect shows the
        // data path is appended to a base that already ends in a slash.
        assertTrue(url, url.matches("http://portal.example:27001/ect//mobile/gtsetupName\\?regorg=150103005&.*&dom=%E5%86%85%E8%92%99&timestamp=\\d+"));
        assertTrue(get(url).contains("登记机关：回民区市场监督管理局登记窗口"));
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // goHome must start Home2Activity, which home asserts, and finish the result screen.
        bridge.getClass().getMethod("goHome").invoke(bridge);
        home(screen);
        assertTrue(screen.isFinishing());
    }

    /** The URL extra of the home screen the map started. */
    private static String started(Activity from) {
        // Reads the "URL" extra of the started intent; home already fails the test if another
        // activity was started.
        return home(from).getStringExtra("URL");
    }

    /** The home screen's intent, started by from. */
    private static Intent home(Activity from) {
        // peek waits without consuming; get then takes the intent off the queue so later checks
        // see only newer starts.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Home2Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The list's first row, laid out. */
    private static View first(RecyclerView list) {
        // Each call advances 20 ms of main-looper time, so repeated polling lets map callbacks and
        // list layout progress between checks.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return list.getChildAt(0);
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as no message, so a stale dialog cannot satisfy a wait.
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

}
