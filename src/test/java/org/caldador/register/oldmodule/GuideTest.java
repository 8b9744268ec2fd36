/*
 * Follows a logged-in user through the guide screens. A guide row opens its file list, and the
 * download button turns into 打开 once the file is stored; pressing it then opens a PdfShowFragment
 * on the file's path. Back on the guide list, tv_more leads to the search screen, where an entity
 * name is looked up and the found guides travel in the next intent's "data" extra.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.util.List;

import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.fragment.allEl.PdfShowFragment;
import org.caldador.register.ui.fragment.el.OldGuidMoreFragment;
import org.caldador.register.ui.fragment.el.OldGuidSecondListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22: the business guide by guide title, download and open its PDF; then by entity name. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends OldModuleTestBase {

    @Test
    public void downloadGuideAndFindByEntityName() {
        // Logs in and opens grid item 1, whose screen lists guides by title.
        Activity guides = openGridItem(loginFromHome("lihua", "Lh123456"), 1).get();
        View first = row(guides, 0);
        assertEquals("有限责任公司设立登记", text(first, R.id.tv_name));
        first.performClick();
        idleUntil(() -> shadowOf(guides).peekNextStartedActivity() != null);
        Activity files = next(guides);
        assertEquals(OldGuidSecondListFragment.class, files.getIntent().getSerializableExtra("class"));
        View file = row(files, 0);
        assertEquals("有限责任公司设立登记指南.pdf", text(file, R.id.tv_name));
        file.findViewById(R.id.btn_down).performClick();
        // Downloading is asynchronous. row is called anew on each poll, so the label comes from
        // the current data.
        idleUntil(() -> text(row(files, 0), R.id.btn_down).equals("打开"));
        row(files, 0).findViewById(R.id.btn_down).performClick();
        Activity open = next(files);
        assertTrue(fragment(open) instanceof PdfShowFragment);
        File pdf = new File(open.getIntent().getStringExtra("data"));
        // The file on disk must be non-empty and named establishment.pdf, not after the guide's
        // title.
        assertTrue(pdf.length() > 0 && pdf.getName().equals("establishment.pdf"));

        guides.findViewById(R.id.tv_more).performClick();
        Activity more = next(guides);
        assertEquals(OldGuidMoreFragment.class, more.getIntent().getSerializableExtra("class"));
        // The company-type spinner must hold its three entries before the name search, which then
        // selects the type found.
        idleUntil(() -> ((Spinner) more.findViewById(R.id.sp_company)).getCount() == 3);
        more.findViewById(R.id.tv_more).performClick();
        ((EditText) more.findViewById(R.id.et_input)).setText("呼和浩特市塞外星光商贸（个人独资）");
        more.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent found = shadowOf(more).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        List<GuideDownloadListResponseEntity> list = (List<GuideDownloadListResponseEntity>) found.getSerializableExtra("data");
        // The search both returns the guide list and sets sp_company to the matching type.
        assertEquals("个人独资企业设立登记指南.pdf", list.get(0).getName());
        assertEquals("个人独资企业", ((Spinner) more.findViewById(R.id.sp_company)).getSelectedItem().toString());
    }
}
