/*
 * Tests the replace-licence entry: it stays hidden on the home screen, yet a tap still opens its
 * web screen. The test loads the page, checks that the page calls the bridge, and calls setOprate1
 * with sample company data. It then checks that the screen neither finishes nor starts anything.
 */
package org.caldador.register.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.base.BaseWebFragment;
import org.caldador.register.ui.base.Single1Activity;
import org.caldador.register.ui.fragment.web.WebReplaceEntFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25: the replace-licence entry stays hidden on the home screen; its screen loads its page. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceLicencePageTest extends AppTestBase {

    @Test
    public void hiddenEntryOpensTheChangeLoginPage() throws Exception {
        Home2Activity home = home();
        View entry = home.findViewById(R.id.tv_replace_ent);
        // The entry is INVISIBLE, not GONE, so it keeps its space in the layout and can still take
        // a direct click.
        assertEquals(View.INVISIBLE, entry.getVisibility());

        click(home, R.id.tv_replace_ent); // what a tap would do, were the entry shown
        // The intent is peeked, not consumed, so next can open the screen from it.
        assertEquals(WebReplaceEntFragment.class, shadowOf(home).peekNextStartedActivity().getSerializableExtra("class"));
        Single1Activity screen = next(home, Single1Activity.class);
        assertEquals("更换新版营业执照", screen.titleView.getText().toString());
        WebView web = screen.findViewById(R.id.wv_main);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://portal.example:27001/ect/mobile/ChangeLogin?timestamp="));
        String page = get(url);
        // The page must carry both the expected title and a call into setOprate1.
        assertTrue(page.contains("<title>更换新版营业执照</title>") && page.contains("android.setOprate1("));

        // the page's form hands the entered company to the screen, which only logs it
        ((BaseWebFragment.JsBridge) shadowOf(web).getJavascriptInterface("android"))
                .setOprate1("{\"entName\":\"呼和浩特某某有限公司\",\"uniScid\":\"91150100MA0N000000\"}");
        // The condition is true at once, so idleUntil returns after its first check.
        idleUntil(() -> true);
        // Handing the data over leaves the screen open and starts no new screen.
        assertTrue(!screen.isFinishing() && shadowOf(screen).getNextStartedActivity() == null);
    }
}
