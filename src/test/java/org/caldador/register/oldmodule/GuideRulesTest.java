/*
 * Checks the refusals of the guide search screen, opened with show, against the test server. It
 * covers a business type with no guides, a missing entity name, and an entity name whose type
 * can't be recognised. It ends by showing that no guide list was opened.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.caldador.register.nmg.R;
import org.caldador.register.ui.fragment.el.OldGuidMoreFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the guide search: a name is needed, must be recognised, and the pair must have guides. */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest extends OldModuleTestBase {

    @Test
    public void entityNameRequiredAndRecognised() {
        Activity more = show(OldGuidMoreFragment.class, null);
        Spinner types = more.findViewById(R.id.sp_bussiness);
        // Waits for the three business types to load before picking the one at index 2.
        idleUntil(() -> types.getCount() == 3);
        types.setSelection(2);
        click(more, R.id.btn_confirm);
        awaitToast("暂无该业务的办事指南");

        // tv_more switches to the entity-name search, where et_input must be filled.
        click(more, R.id.tv_more);
        click(more, R.id.btn_confirm);
        EditText name = more.findViewById(R.id.et_input);
        assertEquals("主体名称不能为空", name.getError().toString());
        name.setText("青城山泉水站");
        click(more, R.id.btn_confirm);
        awaitToast("无法识别该市场主体的类型");
        // Idles so that a late answer could not start a list after the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(more).getNextStartedActivity());
    }
}
