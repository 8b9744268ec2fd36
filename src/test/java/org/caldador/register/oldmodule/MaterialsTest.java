/*
 * Walks a logged-in owner through an old business from the list to its detail and upload screens.
 * It adds one picture by camera and one from the gallery, then submits. Both pickers are answered
 * by hand: the test writes a JPEG where the camera intent's output Uri points, or registers a file
 * with GalleryProvider, and hands the result back with receiveResult. The server store is then
 * read for the picture's state and mime type and for the business state after submit. The list is
 * refreshed by passing the restart intent to the host as a new intent.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.el.BussinessTerminateFragment;
import org.caldador.register.ui.fragment.el.OldMyBussinessListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J21: follow my old businesses, add pictures to the materials from camera and gallery, submit them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest extends OldModuleTestBase {

    @Test
    public void uploadAndSubmitMaterials() throws IOException {
        ActivityController<Activity> host = openGridItem(loginFromHome("wangfang", "Wf123456"), 0);
        Activity list = host.get();
        assertEquals(OldMyBussinessListFragment.class, list.getIntent().getSerializableExtra("class"));
        View first = row(list, 0);
        assertEquals("内蒙古草原牧歌文化传媒有限公司", text(first, R.id.tv_name));
        assertEquals("内容审查通过", text(first, R.id.tv_type));
        // The list is expected to show three businesses as laid-out children.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.rv_content)).getChildCount());

        first.performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity detail = next(list);
        assertTrue(text(detail, R.id.tv_info).contains("业务状态：内容审查通过"));
        detail.findViewById(R.id.btn_stop).performClick();
        // The stop intent is only inspected, not followed. It must carry the terminate fragment,
        // mode "1", and a kotlin Pair of the business id and "1".
        Intent stop = shadowOf(detail).getNextStartedActivity();
        assertEquals(BussinessTerminateFragment.class, stop.getSerializableExtra("class"));
        assertEquals("1", stop.getStringExtra("modle"));
        assertEquals(new kotlin.Pair<>("wd2024041200023", "1"), stop.getSerializableExtra("data"));

        detail.findViewById(R.id.btn_uplaod).performClick();
        Activity upload = next(detail);
        View doc = row(upload, 0);
        assertEquals("公司登记（备案）申请书", text(doc, R.id.tv_name));

        doc.findViewById(R.id.btn_add).performClick();
        // Sheet item 1 is the camera; item 2 is the gallery.
        sheetItem(1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs in tests, so the file is written at the output Uri's path before the
        // result comes back with no data intent.
        writeImage(new File(output.getPath()), Color.LTGRAY);
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        awaitToast("保存成功");

        View doc2 = row(upload, 1);
        doc2.findViewById(R.id.btn_add).performClick();
        sheetItem(2).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(upload.getCacheDir(), "IMG_0001.jpg");
        writeImage(picked, Color.DKGRAY);
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(GalleryProvider.register(picked)));
        // The gallery upload ends asynchronously; document 0's picture is checked only after
        // document 1's has landed.
        idleUntil(() -> pictures("wd2024041200023", 1).size() == 1);
        JsonObject picture = pictures("wd2024041200023", 0).get(0).getAsJsonObject();
        // The camera picture is stored with state "3", and its file's mime type starts with
        // image/.
        assertEquals("3", picture.get("state").getAsString());
        assertTrue(server.store().file(picture.get("fileId").getAsString()).get("mime").getAsString().startsWith("image/"));
        // doc is the row view bound earlier; the wait polls its ll_pics until one thumbnail
        // appears.
        idleUntil(() -> ((android.widget.LinearLayout) doc.findViewById(R.id.ll_pics)).getChildCount() == 1);

        upload.findViewById(R.id.btn_submit).performClick();
        awaitToast("提交成功");
        assertEquals("材料待审查", server.store().table("oldBusinesses").getAsJsonObject("wd2024041200023").get("state").getAsString());
        Intent back = shadowOf(upload).getNextStartedActivity();
        assertEquals(SingleTaskShowActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(OldMyBussinessListFragment.class, back.getSerializableExtra("class"));
        // Passing the restart intent as a new intent lets the list reload, where the business now
        // shows 材料待审查.
        host.newIntent(back);
        settle();
        assertEquals("材料待审查", text(row(list, 0), R.id.tv_type));
    }

    private JsonArray pictures(String gid, int document) {
        return server.store().table("oldBusinesses").getAsJsonObject(gid).getAsJsonArray("documents")
                .get(document).getAsJsonObject().getAsJsonArray("pictureList");
    }

    /** Item number which (1-based) of the action sheet on screen. */
    static View sheetItem(int which) {
        // Items of the latest dialog are found by their tag, an Integer equal to which;
        // findViewWithTag returns null when none matches.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(which);
    }

    /** What the camera or the gallery leaves: a photo file. */
    static void writeImage(File file, int color) throws IOException {
        // Makes the parent folders first, since the output path may point into a folder not yet
        // created.
        file.getParentFile().mkdirs();
        // A 1200×1600 bitmap of one colour, compressed as JPEG at quality 90, so the upload gets a
        // real image file of realistic size.
        Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
