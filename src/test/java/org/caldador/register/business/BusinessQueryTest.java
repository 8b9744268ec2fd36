/*
 * Walks from the home screen's progress-query button to the web page and into one business's
 * detail screen, using BusinessSteps to log in on the stub page and pick rows. The test checks
 * that the page lists only the logged-in applicant's businesses. It then checks that the sent-back
 * business shows its status, its approval notion and both action buttons.
 */
package org.caldador.register.business;

import static org.caldador.register.business.BusinessSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.Single1Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: 进度查询 → the BusinessLogin page → a business's progress detail. */
@RunWith(RobolectricTestRunner.class)
public class BusinessQueryTest extends AppTestBase {

    @Test
    public void sentBackBusinessShowsItsSendBackNotionAndBothActions() throws Exception {
        Single1Activity web = open(home(), R.id.btn_bussiness_do);
        assertEquals("进度查询", web.titleView.getText().toString());
        // The URL carries a timestamp parameter, so only its prefix is compared.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_main)).getLastLoadedUrl()
                .startsWith("http://portal.example:27001/ect/mobile/BusinessLogin?timestamp="));

        // The page the stub server serves after this applicant's login.
        String page = businessPage(ZHANGWEI, ZHANGWEI_PWD);
        // itemOf returns null for a business that is not on the page.
        assertNull("another applicant's business is not listed", itemOf(page, YINSHAN));
        tapRow(web, itemOf(page, CAOYUAN));
        // Tapping a row makes the web screen start the detail activity, which next waits for and
        // builds.
        NomalShowActivity detail = next(web);

        assertEquals("办理进度详情", detail.titleView.getText().toString());
        assertEquals("呼和浩特市草原商贸有限公司", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        String info = ((TextView) detail.findViewById(R.id.tv_info)).getText().toString();
        // Passing info as the assertion message shows the whole text when either part is missing.
        assertTrue(info, info.contains("业务状态：退回修改") && info.contains("审批意见：申请书缺少法定代表人签字，请补正后重新提交"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_stop).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_upload).getVisibility());
    }
}
