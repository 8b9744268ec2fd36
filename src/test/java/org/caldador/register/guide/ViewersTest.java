/*
 * Tests the image viewer and the PDF dialog against files stored on the test server. png stores a
 * resource image. imageViewer opens the viewer host with a picture record, and pdfDialog builds
 * the dialog around a PdfShowView for a given URL. The first test shows the opinion text and
 * shares a real PDF. The second feeds the stored image to the PDF view to reach its error path.
 */
package org.caldador.register.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.caldador.register.AppTestBase;
import org.caldador.register.api.ApiConfig;
import org.caldador.register.entry.responce.old.DataUploadPictureResponseEntity;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.el.ImageShowFragmentFragment;
import org.caldador.register.ui.view.PdfShowView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J24: the image viewer and the PDF dialog show files from the server. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest extends AppTestBase {

    private JsonObject png() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root. The returned record carries the file's "path" and "fileId".
        return server.store().putFile(Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_bannar_1.png")), "page1.png", "image/png");
    }

    /** The picture viewer as the upload screen opens it: the picture under "data". */
    private NomalShowActivity imageViewer(JsonObject file, String state, String opinion) {
        DataUploadPictureResponseEntity picture = new DataUploadPictureResponseEntity();
        // The document URL is relative: "files/" followed by the stored path.
        picture.setDocumentUrl("files/" + file.get("path").getAsString());
        picture.setState(state);
        picture.setApproveContent(opinion);
        // The same "class" and "data" extras that the other hosts read select the fragment and
        // pass the picture record.
        Intent intent = new Intent().putExtra("class", ImageShowFragmentFragment.class).putExtra("data", picture);
        return Robolectric.buildActivity(NomalShowActivity.class, intent).setup().get();
    }

    /** The PDF dialog as the confirmation and name-check screens build it. */
    private static PdfShowView pdfDialog(NomalShowActivity host, String url) {
        // A throwaway parent lets the layout's parameters resolve without attaching the view to
        // that parent.
        PdfShowView pdf = (PdfShowView) LayoutInflater.from(host).inflate(R.layout.dialog_pdf, new FrameLayout(host), false);
        pdf.setPdfUrl(url);
        pdf.enableShare(true);
        // The dialog is shown only for its side effects; the test keeps the PdfShowView reference
        // to inspect it.
        new AlertDialog.Builder(host).setView(pdf).setTitle("盖章页").setCancelable(true).show();
        return pdf;
    }

    @Test
    public void showsAnImageWithItsOpinionAndAPdfInTheDialog() throws Exception {
        // In this test, state "1" with an opinion is expected to make the info text visible; state
        // "3" with no opinion, further down, hides it.
        NomalShowActivity host = imageViewer(png(), "1", "照片不清晰");
        ImageView image = host.findViewById(R.id.iv_image);
        idleUntil(() -> image.getDrawable() != null);
        assertEquals("图片查看", host.titleView.getText().toString());
        TextView info = host.findViewById(R.id.tv_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        // Between the colon and the opinion, the pattern accepts any mix of ASCII whitespace and
        // full-width spaces.
        assertTrue(info.getText().toString().matches("审查意见：[\\s　]*照片不清晰"));

        // The cached copy is named after the id plus ".pdf"; it is removed so the dialog downloads
        // the file again.
        GuideTestSupport.forget("6f8573491b554b2d889d50b25808048f.pdf");
        PdfShowView pdf = pdfDialog(host, ApiConfig.INSTANCE.getDownloadUrl() + "6f8573491b554b2d889d50b25808048f");
        idleUntil(() -> GuideTestSupport.texts(pdf.findViewById(R.id.pdf_view)).contains("第 1 页 / 共 1 页"));
        Button share = pdf.findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share button is expected to start a chooser that wraps a send intent.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The stream URI points at the local file, named after the id.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("6f8573491b554b2d889d50b25808048f.pdf"));
    }

    @Test
    public void aFileThatIsNoPdfTakesTheErrorPath() throws Exception {
        JsonObject image = png();
        NomalShowActivity host = imageViewer(image, "3", null);
        assertEquals(View.GONE, host.findViewById(R.id.tv_info).getVisibility());
        // The image's own file id is used, so the PDF view downloads content that is not a PDF.
        PdfShowView pdf = pdfDialog(host, ApiConfig.INSTANCE.getDownloadUrl() + image.get("fileId").getAsString());
        idleUntil(() -> "该文件不是pdf格式".equals(ShadowToast.getTextOfLatestToast()));
        Button replay = pdf.findViewById(R.id.btn_replay);
        assertEquals(View.VISIBLE, replay.getVisibility());
        // On this path the retry button shows the error text and is disabled.
        assertFalse(replay.isEnabled());
        assertEquals("该文件不是pdf格式", replay.getText().toString());
        // The empty string means that no visible text, not even a page counter, is under the PDF
        // view.
        assertEquals("", GuideTestSupport.texts(pdf.findViewById(R.id.pdf_view)));
    }
}
