/*
 * Checks the upload screens' edge rules on businesses in different states. A business whose return
 * needs no new files shows the office's message and a read-only file list. A rejected PDF is first
 * refused by type, then refused by the server, retried from the same path, and deleted. A PDF
 * without an extension comes from a content provider. A signature-page row refuses to open before
 * its page is downloaded. A photo row adds and deletes photos. The picking helpers are borrowed
 * from FileUploadTest, and record() reads CAOYUAN's only file record from the stub store.
 */
package org.caldador.register.business;

import static org.caldador.register.business.BusinessSteps.*;
import static org.caldador.register.business.FileUploadTest.answer;
import static org.caldador.register.business.FileUploadTest.file;
import static org.caldador.register.business.FileUploadTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.oldmodule.GalleryProvider;
import org.caldador.register.stub.Store;
import org.caldador.register.ui.base.NomalShowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J7 rules: closed uploads, the PDF row's replace / retry / delete, the signature page first, photo rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUploadRulesTest extends AppTestBase {

    @Test
    public void closedUploadsShowTheOfficesMessageAndTheFiles() throws Exception {
        // For BEIJIANG, upload opens the information screen instead of the upload list.
        NomalShowActivity detail = queryDetail(BEIJIANG);
        detail.findViewById(R.id.btn_upload).performClick();
        NomalShowActivity info = next(detail);
        assertEquals("本次退回只需修改申请信息，无需补充材料，请在网上登记系统中修改后提交",
                ((TextView) info.findViewById(R.id.tv_msg)).getText().toString());
        LinearLayout files = info.findViewById(R.id.ll_content);
        // Four file rows, each with a name and an upload state.
        assertEquals(4, files.getChildCount());
        assertEquals("登记申请书", ((TextView) files.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未上传", ((TextView) files.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        info.findViewById(R.id.btn_back).performClick();
        // Back finishes the screen; the test waits until isFinishing is true.
        idleUntil(info::isFinishing);
    }

    @Test
    public void rejectedPdfIsReplacedRetriedAndDeleted() throws Exception {
        NomalShowActivity detail = queryDetail(CAOYUAN);
        detail.findViewById(R.id.btn_upload).performClick();
        NomalShowActivity list = next(detail);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        View pdf = rows.getChildAt(0);
        assertEquals("未通过", text(pdf, R.id.tv_state));
        assertEquals("审核意见：申请书缺少法定代表人签字", text(pdf, R.id.tv_error));
        // The fId of the rejected record is kept, to prove below that replacing the file keeps the
        // same record.
        String fId = record().get("fId").getAsString();

        pdf.findViewById(R.id.btn_modify).performClick();
        // PNG bytes in a .png file are refused by the app itself, so the toast is shown
        // synchronously and nothing is uploaded.
        answer(list, Intent.ACTION_GET_CONTENT, Uri.fromFile(file("scan.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'})));
        assertEquals("只支持pdf文件", ShadowToast.getTextOfLatestToast());

        // a file named .pdf that is none: the server refuses it and the row offers a retry
        File named = file("form.pdf", "not a pdf".getBytes("UTF-8"));
        // The row is looked up again and not reused from pdf, because the list may have rebound
        // its views since.
        rows.getChildAt(0).findViewById(R.id.btn_modify).performClick();
        answer(list, Intent.ACTION_GET_CONTENT, Uri.fromFile(named));
        // 800 ms of looper time lets the delayed upload start; idleUntil then waits for the
        // server's answer.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        // The server's refusal shows the same toast as the app's own type check, so the visible
        // retry button is what shows that the server answered.
        idleUntil(() -> "只支持pdf文件".equals(ShadowToast.getTextOfLatestToast()) && rows.getChildAt(0)
                .findViewById(R.id.btn_replay).getVisibility() == View.VISIBLE);
        // The same path now holds a real PDF, so the retry resends it without a new pick.
        Files.write(named.toPath(), Store.pdf("Application for change", "signed"));
        rows.getChildAt(0).findViewById(R.id.btn_replay).performClick();
        idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已上传", text(rows.getChildAt(0), R.id.tv_state));
        // The same fId with a different fileId: the record is kept and now points at the newly
        // stored file.
        assertEquals(fId, record().get("fId").getAsString());
        assertNotEquals("31c019ba28344e8f96ba2996db9bd6e0", record().get("fileId").getAsString());

        rows.getChildAt(0).findViewById(R.id.btn_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // record() returns null once the business's files object is empty.
        assertEquals(null, record());
        // The emptied row offers select again.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.btn_select).getVisibility());
    }

    @Test
    public void pdfFromAProviderWhoseAddressEndsInAnIdIsUploaded() throws Exception {
        NomalShowActivity detail = queryDetail(QINGCHENG);
        detail.findViewById(R.id.btn_upload).performClick();
        NomalShowActivity list = next(detail);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        rows.getChildAt(0).findViewById(R.id.btn_select).performClick();
        // The file has no extension, so its type can only come from the provider's
        // "application/pdf"; the test name says its content address ends in an id.
        File pdf = file("document", Store.pdf("Application form", "signed"));
        answer(list, Intent.ACTION_GET_CONTENT, GalleryProvider.register(pdf, "application/pdf", true));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已上传", text(rows.getChildAt(0), R.id.tv_state));
    }

    @Test
    public void signaturePageRowWaitsForTheDownloadedPage() throws Exception {
        // YINSHAN belongs to another account, and its signature page has not been downloaded.
        NomalShowActivity detail = queryDetail("lina", "Ln2024pass", YINSHAN);
        detail.findViewById(R.id.btn_upload).performClick();
        NomalShowActivity list = next(detail);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        // Clicking row 2 is refused with a toast, and no photo screen opens.
        rows.getChildAt(2).performClick();
        idleUntil(() -> "请先下载签字页，签字后再拍照上传".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoRowTakesSeveralPhotosAndDeletesOne() throws Exception {
        NomalShowActivity detail = queryDetail(QINGCHENG);
        detail.findViewById(R.id.btn_upload).performClick();
        NomalShowActivity list = next(detail);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        rows.getChildAt(3).performClick();
        NomalShowActivity photos = next(list);
        RecyclerView items = photos.findViewById(R.id.rv_content);
        idleUntil(() -> items.getAdapter().getItemCount() == 2);
        LinearLayout tiles = items.getChildAt(0).findViewById(R.id.ll_files);
        // The last tile picks a new photo, and each upload adds a tile before it: 1 tile, then 2
        // after the first photo; tile 1 is then the picker again, giving 3.
        pickPhoto(server, photos, tiles.getChildAt(0), 300, 300);
        idleUntil(() -> tiles.getChildCount() == 2);
        pickPhoto(server, photos, tiles.getChildAt(1), 300, 300);
        idleUntil(() -> tiles.getChildCount() == 3);
        JsonObject files = server.store().table("businesses").getAsJsonObject(QINGCHENG).getAsJsonObject("files");
        // Two uploads leave two file records on the business.
        assertEquals(2, files.size());

        // the photo opens large, with 删除
        tiles.getChildAt(0).findViewById(R.id.iv_image).performClick();
        // 500 ms lets the large view open before its delete button is clicked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        photos.findViewById(R.id.tv_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the delete, the store holds one record and the row shows one photo plus the picker
        // tile.
        idleUntil(() -> files.size() == 1 && tiles.getChildCount() == 2);
    }

    private JsonObject record() {
        JsonObject files = server.store().table("businesses").getAsJsonObject(CAOYUAN).getAsJsonObject("files");
        // With the rule's single record, the first key of files is that record.
        return files.size() == 0 ? null : files.getAsJsonObject(files.keySet().iterator().next());
    }
}
