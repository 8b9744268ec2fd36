/*
 * Walks the terminate screen reached from a business's detail: the reason picker, the free-text
 * "other" reason and its 20-character counter, the password check, and the confirm dialog. Results
 * are then checked in the stub store's businesses table. pickReason and confirm are static so that
 * EntLicenceTest can drive its own terminate screen with them. Both expect that screen already
 * open, and confirm leaves waiting for the server's answer to the caller.
 */
package org.caldador.register.business;

import static org.caldador.register.business.BusinessSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.Single1Activity;
import org.caldador.register.ui.fragment.web.WebBussinessQueryFragment;
import org.caldador.register.ui.view.NomalInputLine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J6: 终止 on a business's detail → reason, password, confirm. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTerminateTest extends AppTestBase {

    @Test
    public void terminatesTheBusinessAndReturnsToTheQuery() throws Exception {
        // The CAOYUAN detail offers btn_stop, and clicking it opens the terminate screen.
        NomalShowActivity terminate = open(queryDetail(CAOYUAN), R.id.btn_stop);
        assertEquals("业务终止操作", terminate.titleView.getText().toString());
        pickReason(terminate, 0);
        assertEquals("更换委托人", ((NomalInputLine) terminate.findViewById(R.id.il_reason)).getText());
        input(terminate, R.id.il_pwd, ZHANGWEI_PWD);
        confirm(terminate);

        idleUntil(() -> "终止成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the screen starts Single1Activity with the query fragment in its "class"
        // extra, which leads back to the query list.
        Intent back = shadowOf(terminate).getNextStartedActivity();
        assertEquals(Single1Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(WebBussinessQueryFragment.class, back.getSerializableExtra("class"));
        // The store keeps both the new state and the chosen reason text.
        assertEquals("已终止", state(CAOYUAN).get("state").getAsString());
        assertEquals("更换委托人", state(CAOYUAN).get("terminateReason").getAsString());
    }

    @Test
    public void otherReasonIsTypedAndLimitedWrongPasswordIsRefused() throws Exception {
        NomalShowActivity terminate = open(queryDetail(QINGCHENG), R.id.btn_stop);
        // Entry 4 is the "other" entry; choosing it shows fl_other with a text field and a
        // counter.
        pickReason(terminate, 4);
        assertEquals(View.VISIBLE, terminate.findViewById(R.id.fl_other).getVisibility());
        EditText other = terminate.findViewById(R.id.et_other);
        // 21 characters: the counter reads 21/20 and the button is disabled; the 10-character text
        // below enables it again.
        other.setText("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("21/20", ((TextView) terminate.findViewById(R.id.tv_num)).getText().toString());
        assertFalse(terminate.findViewById(R.id.btn_stop).isEnabled());
        other.setText("股东决定暂不设立公司");
        assertTrue(terminate.findViewById(R.id.btn_stop).isEnabled());

        // With the password empty, the click only sets a field error and opens no dialog.
        terminate.findViewById(R.id.btn_stop).performClick();
        assertEquals("登录密码不能为空。", ((NomalInputLine) terminate.findViewById(R.id.il_pwd)).getEditTextView().getError().toString());
        input(terminate, R.id.il_pwd, "wrong-password");
        confirm(terminate);
        idleUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // The refused password leaves the business's state as it was.
        assertEquals("未提交", state(QINGCHENG).get("state").getAsString());
    }

    /** Touches the reason field (the picker opens after 200 ms) and picks entry i. */
    static void pickReason(NomalShowActivity terminate, int i) throws Exception {
        EditText reason = ((NomalInputLine) terminate.findViewById(R.id.il_reason)).getEditTextView();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) with both times set to now is the touch that schedules the
        // picker.
        reason.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 300 ms of main-looper time passes the picker's 200 ms delay; with less, the popup would
        // not be showing yet.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Fragment f = fragment(terminate);
        // The popup is held in the fragment's private field "listPopupWindow", read by reflection;
        // renaming that field breaks every caller of pickReason.
        Field popup = f.getClass().getDeclaredField("listPopupWindow");
        popup.setAccessible(true);
        ListPopupWindow window = (ListPopupWindow) popup.get(f);
        assertTrue(window.isShowing());
        // Runs the popup's item-click path for position i, as a tap would.
        window.performItemClick(i);
    }

    static void confirm(NomalShowActivity terminate) {
        terminate.findViewById(R.id.btn_stop).performClick();
        // The latest dialog is the confirmation that this click just showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您是否确认终止本次业务申请,请慎重考虑后再提交", shadowOf(dialog).getMessage().toString());
        // Clicking the positive button sends the request; its toast arrives later, so callers idle
        // for it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private com.google.gson.JsonObject state(String gid) {
        return server.store().table("businesses").getAsJsonObject(gid);
    }
}
