/*
 * Starts the licence photo step directly with a ConfimItem carrying gid, company name and
 * certificate number, then follows it into the stamped-page step and the confirmation screen.
 * shoot answers the camera each step opens at once, by posting PicEvents on the default EventBus,
 * which is how a picture reaches the step. Between submits, the party's state in the stub store is
 * flipped: the stamped page is refused for a party that has already confirmed and accepted again
 * for one that is waiting.
 */
package org.caldador.register.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.caldador.register.api.ApiConfig;
import org.caldador.register.entry.out.domain.IdentityBo;
import org.caldador.register.entry.responce.ConfimItem;
import org.caldador.register.event.PicEvent;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.CamerActivity;
import org.caldador.register.ui.activity.confim.ConfimComfimActivity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.confim.ConfimBlicCamerFragment;
import org.caldador.register.ui.fragment.idauth.PicType;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The company's photo steps (started directly: nothing reachable starts them): licence, stamped page, authorisation. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPhotoStepsTest extends ConfirmTestBase {

    @Test
    public void licenceAndStampedPageAreRecordedForTheWaitingCompany() {
        // Marks the app as logged in, because no login screen runs before this step.
        ApiConfig.INSTANCE.setLoggedIn(true);
        ConfimItem item = new ConfimItem();
        item.gid = GID1;
        item.entName = ENT1;
        item.idData = new IdentityBo();
        item.idData.setCerNo(CP_NO);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NomalShowActivity.class)
                .putExtra("class", ConfimBlicCamerFragment.class).putExtra("data", item).putExtra("isFromFirst", true);
        NomalShowActivity licence = Robolectric.buildActivity(NomalShowActivity.class, start).setup().get();
        assertEquals("上传营业执照", title(licence));
        shoot(licence, PicType.company);
        // Once a picture is taken, the replay button reads as a retake.
        assertEquals("重新拍摄", text(licence, R.id.btn_replay));
        click(licence, R.id.btn_submit);
        awaitToast("上传成功了");

        NomalShowActivity page = next(licence, NomalShowActivity.class);
        assertEquals("上传盖章页", title(page));
        shoot(page, PicType.page);
        // With the party already confirmed, submit shows a toast and starts no screen.
        party(GID1, CP_NO).addProperty("state", "已确认");
        click(page, R.id.btn_submit);
        awaitToast("您已确认过该业务");
        assertNull(shadowOf(page).getNextStartedActivity());
        party(GID1, CP_NO).addProperty("state", "待确认");
        click(page, R.id.btn_submit);
        // Back at the waiting state, the same submit opens the confirmation screen for the
        // company.
        ConfimComfimActivity auth = next(page, ConfimComfimActivity.class);
        assertEquals(ENT1, text(auth, R.id.tv_name));
        assertEquals(2, party(GID1, CP_NO).getAsJsonArray("stampPages").size());
    }

    /** The camera the step opened at once takes a picture of type; one of another type is ignored. */
    private static void shoot(Activity step, PicType type) {
        // The step starts the camera as soon as it opens, so the intent is already waiting.
        Intent camera = shadowOf(step).getNextStartedActivity();
        assertEquals(type, camera.getSerializableExtra("data"));
        // The camera is built only so that it can be finished after the picture is posted.
        CamerActivity camer = Robolectric.buildActivity(CamerActivity.class, camera).setup().get();
        // A picture of PicType.self is ignored by this step, so submit stays hidden.
        EventBus.getDefault().post(new PicEvent(PicType.self, null, picture(400, 300), null));
        assertFalse(step.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        EventBus.getDefault().post(new PicEvent(type, null, picture(400, 300), null));
        camer.finish();
        // Lets the step handle the finished camera before the submit button is checked.
        settle();
        assertEquals(View.VISIBLE, step.findViewById(R.id.btn_submit).getVisibility());
    }
}
