/*
 * Tests the guide list on the home screen: it lists two guide files from the server, a tap
 * downloads a file and turns its button into an open button, a further tap opens the file in the
 * PDF viewer, and a second tap during a download shows a message instead of starting another.
 * openList passes both guide file names to GuideTestSupport.forget before opening the home screen,
 * then waits for both rows, and the tests expect each row to start with the download label. Each
 * guide file's path comes from its ID through DownloadHelper.buildPdfPath.
 */
package org.caldador.register.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.allEl.GuidSecondListFragment;
import org.caldador.register.ui.fragment.allEl.PdfShowFragment;
import org.caldador.register.uitls.DownloadHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3: 办事指南 on the home screen: guide files from the server, download, open. */
@RunWith(RobolectricTestRunner.class)
public class GuideDocumentsTest extends AppTestBase {

    /**
     * IDs of the two guide files, row 0 and row 1 of the list.
     */
    private static final String SETUP = "c2b2279a0daa45978ef88ea1057b07ce";
    private static final String CHANGE = "6f8573491b554b2d889d50b25808048f";

    private NomalShowActivity openList() {
        GuideTestSupport.forget(SETUP + ".pdf", CHANGE + ".pdf");
        Home2Activity home = home();
        click(home, R.id.btn_guid);
        // Peeking leaves the start in place so next() can still take the list screen; the list is
        // a GuidSecondListFragment opened with data "0".
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(GuidSecondListFragment.class, intent.getSerializableExtra("class"));
        assertEquals("0", intent.getStringExtra("data"));
        NomalShowActivity list = next(home, NomalShowActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("办事指南", list.titleView.getText().toString());
        return list;
    }

    private static Button button(NomalShowActivity list, int row) {
        // Works only for rows the RecyclerView has laid out, here both of its two rows.
        return ((RecyclerView) list.findViewById(R.id.rv_content)).getChildAt(row).findViewById(R.id.btn_down);
    }

    @Test
    public void downloadsAGuideAndOpensIt() {
        NomalShowActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        assertEquals("企业设立登记指南", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("下载", button(list, 0).getText().toString());

        button(list, 0).performClick();
        // A finished download turns the label into the open label and leaves a non-empty file at
        // the guide's path, while the other row keeps its download label.
        idleUntil(() -> "打开".contentEquals(button(list, 0).getText()));
        String path = DownloadHelper.Companion.buildPdfPath(SETUP);
        assertTrue(new File(path).length() > 0);
        assertEquals("下载", button(list, 1).getText().toString());

        // With the file on disk, the same button opens the viewer, passing the file's path as
        // data.
        button(list, 0).performClick();
        Intent open = shadowOf(list).peekNextStartedActivity();
        assertEquals(PdfShowFragment.class, open.getSerializableExtra("class"));
        assertEquals(path, open.getStringExtra("data"));
        NomalShowActivity viewer = next(list, NomalShowActivity.class);
        assertTrue(GuideTestSupport.texts(viewer.findViewById(R.id.pdf_view)).contains("第 1 页 / 共 1 页"));
    }

    @Test
    public void aSecondTapWhileTheFileDownloadsShowsItsMessage() {
        NomalShowActivity list = openList();
        Button change = button(list, 1);
        change.performClick();
        // The waiting label shows while the download runs.
        assertEquals("等待", change.getText().toString());
        change.performClick(); // before the first download has finished
        // The second tap only brings the toast; the first download still completes and the button
        // turns to the open label.
        idleUntil(() -> "已有相同文件正再在下载".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> "打开".contentEquals(change.getText()));
        assertTrue(new File(DownloadHelper.Companion.buildPdfPath(CHANGE)).exists());
    }
}
