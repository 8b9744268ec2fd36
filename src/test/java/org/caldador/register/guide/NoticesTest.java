/*
 * Tests the notice list opened from the home screen and the detail screen for a single notice.
 * openList opens the list host, waits for exactly two rows, and checks the title. title reads the
 * name text of a laid-out row. The second test removes a notice on the server after the list has
 * loaded, then taps that notice's row to reach the error path.
 */
package org.caldador.register.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.el.OldNoticeDetailFragment;
import org.caldador.register.ui.fragment.el.OldNoticeListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4: 通知公告 on the home screen: the list, newest first, and a notice's detail. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends AppTestBase {

    private NomalShowActivity openList() {
        Home2Activity home = home();
        click(home, R.id.btn_notify);
        // peek leaves the intent queued, so next can still open it.
        assertEquals(OldNoticeListFragment.class, shadowOf(home).peekNextStartedActivity().getSerializableExtra("class"));
        NomalShowActivity list = next(home, NomalShowActivity.class);
        // The wait stops only at exactly two rows, so the server's data must hold two notices.
        idleUntil(() -> ((RecyclerView) list.findViewById(R.id.rv_content)).getChildCount() == 2);
        assertEquals("消息通知", list.titleView.getText().toString());
        return list;
    }

    private static String title(NomalShowActivity list, int row) {
        // getChildAt takes the index among laid-out children, which matches the adapter position
        // only while the list is not scrolled.
        return ((TextView) ((RecyclerView) list.findViewById(R.id.rv_content)).getChildAt(row)
                .findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsNoticesAndShowsOne() {
        NomalShowActivity list = openList();
        // The first row is expected to be the newer of the two notices.
        assertEquals("关于系统例行维护的公告", title(list, 0));
        assertEquals("关于全程电子化登记系统上线的通知", title(list, 1));

        ((RecyclerView) list.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(OldNoticeDetailFragment.class, shadowOf(list).peekNextStartedActivity().getSerializableExtra("class"));
        // The detail opens in a fresh host that reads the fragment class from the intent.
        NomalShowActivity detail = next(list, NomalShowActivity.class);
        assertEquals("消息详情", detail.titleView.getText().toString());
        assertEquals("关于系统例行维护的公告", text(detail, R.id.tv_notic_title));
        assertEquals("系统将于每周日凌晨进行例行维护，维护期间暂停服务。", text(detail, R.id.tv_content));
        assertEquals("发布机构:市场监督管理局", text(detail, R.id.tv_org));
        assertEquals("发布时间:2024-04-15 10:30:00", text(detail, R.id.tv_time));
        detail.findViewById(R.id.btn_back).performClick();
        // The back button finishes the detail host.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aWithdrawnNoticeShowsTheServersMessage() {
        NomalShowActivity list = openList();
        // The list already shows the notice; only the server's copy is removed, so the tap below
        // asks for a notice that is gone.
        server.store().update(state -> {
            JsonArray notices = state.getAsJsonObject("ref").getAsJsonArray("notices");
            // Iterating from the end keeps each removal from shifting the indices still to be
            // visited.
            for (int i = notices.size() - 1; i >= 0; i--) {
                if (notices.get(i).getAsJsonObject().get("noticeId").getAsString().equals("n1002")) notices.remove(i);
            }
        });
        ((RecyclerView) list.findViewById(R.id.rv_content)).getChildAt(0).performClick();
        idleUntil(() -> "公告不存在或已撤销".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal ends at the toast, and no detail screen is started.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
