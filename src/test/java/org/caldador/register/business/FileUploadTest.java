/*
 * Uploads every required file of QINGCHENG and submits it. The PDF row answers the document picker
 * with a built PDF. The ID-card row takes front and back photos, which the server merges into one
 * image. The signature-page row takes one photo. Each upload is checked in the stub store by its
 * categoryId. The list screen's ActivityController is kept so that it can be paused and stopped
 * while a photo screen is on top and restarted on return, as on a device. The static helpers
 * pickPhoto, answer and file are shared with FileUploadRulesTest.
 */
package org.caldador.register.business;

import static org.caldador.register.business.BusinessSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.caldador.register.AppTestBase;
import org.caldador.register.nmg.R;
import org.caldador.register.stub.Store;
import org.caldador.register.stub.StubServer;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.web.WebBussinessQueryFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J7: 上传 on a business's detail → the upload list, PDF rows, photo rows, submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUploadTest extends AppTestBase {

    @Test
    public void uploadsEveryRequiredFileAndSubmits() throws Exception {
        NomalShowActivity detail = queryDetail(QINGCHENG);
        detail.findViewById(R.id.btn_upload).performClick();
        // The controller, not just the activity, is kept so that openRow and back can move the
        // list through stop and restart.
        ActivityController<NomalShowActivity> listScreen = nextController(detail);
        NomalShowActivity list = listScreen.get();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        // Submitting with required rows still empty is refused at once with a toast.
        list.findViewById(R.id.btn_submit).performClick();
        assertEquals("请确保所有必须文件已上传", ShadowToast.getTextOfLatestToast());

        // the PDF row: pick a PDF document, as the system picker answers
        rows.getChildAt(0).findViewById(R.id.btn_select).performClick();
        answer(list, Intent.ACTION_GET_CONTENT, Uri.fromFile(file("form.pdf", Store.pdf("Application form", "signed"))));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已上传", text(rows, 0, R.id.tv_state));
        // Category 101 is the PDF row; its stored file keeps the PDF mime type.
        assertEquals("application/pdf", fileOf(record("101")).get("mime").getAsString());

        // the ID card row: front and back from the gallery, merged by the server into one picture
        NomalShowActivity photos = openRow(listScreen, rows, 1);
        RecyclerView slots = photos.findViewById(R.id.rv_content);
        idleUntil(() -> slots.getAdapter().getItemCount() == 1);
        // Front and back are two 400×250 pictures in slot row 0.
        pickPhoto(photos, slots, R.id.i_file_1, 400, 250);
        pickPhoto(photos, slots, R.id.i_file_2, 400, 250);
        idleUntil(() -> record("102") != null);
        BufferedImage merged = ImageIO.read(server.store().blob(fileOf(record("102")).get("path").getAsString()));
        // Stacked vertically, two 400×250 pictures give 400×500: 1.25 / 0.625 = 2. Placed side by
        // side they would give 800×250: 0.3125 / 0.625 = 0.5, which rounds to 1. The rounding
        // tolerates the server scaling the result.
        assertEquals(2, Math.round(merged.getHeight() / (float) merged.getWidth() / (250f / 400f)));
        // Returning restarts the list, which then shows the row as uploaded.
        back(listScreen, photos);
        idleUntil(() -> "已上传".equals(text(rows, 1, R.id.tv_state)));

        // the signature page row (its page was downloaded): one photo
        photos = openRow(listScreen, rows, 2);
        RecyclerView signSlots = photos.findViewById(R.id.rv_content);
        idleUntil(() -> signSlots.getAdapter().getItemCount() == 1);
        pickPhoto(photos, signSlots, R.id.i_file_1, 300, 400);
        idleUntil(() -> record("103") != null);
        back(listScreen, photos);
        idleUntil(() -> "已上传".equals(text(rows, 2, R.id.tv_state)));

        list.findViewById(R.id.btn_submit).performClick();
        // Submit first shows a ProgressDialog, which is also an AlertDialog, so the test waits
        // until the latest dialog is the result dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功，请等待登记机关审核", shadowOf(done).getMessage().toString());
        assertEquals("待审核", business().get("state").getAsString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Its OK button starts the query screen, carrying the query fragment in its "class" extra.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(WebBussinessQueryFragment.class, shadowOf(list).getNextStartedActivity().getSerializableExtra("class"));
    }

    private void pickPhoto(Activity photos, RecyclerView slots, int slot, int w, int h) throws Exception {
        // Both slots sit in the first child of slots; the clickable tile is the iv_image inside
        // the chosen slot.
        pickPhoto(server, photos, slots.getChildAt(0).findViewById(slot).findViewById(R.id.iv_image), w, h);
    }

    /** Clicks the tile, chooses 从相册选择 and answers the gallery with a w×h PNG; waits for the upload. */
    static void pickPhoto(StubServer server, Activity photos, View tile, int w, int h) throws Exception {
        tile.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // choose_by_local picks the gallery in the sheet, so the app asks for ACTION_PICK.
        sheet.findViewById(R.id.choose_by_local).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        // The file count before the pick lets the wait below recognise the new upload.
        int files = server.store().table("files").size();
        // Each pick gets its own file name.
        answer(photos, Intent.ACTION_PICK, Uri.fromFile(file("photo" + System.nanoTime() + ".png", png.toByteArray())));
        // the progress dialog closes 300 ms after the upload's answer was handled
        idleUntil(() -> server.store().table("files").size() > files && settled());
    }

    private static boolean settled() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Each poll advances 100 ms and is true once the latest dialog, the upload's progress
        // dialog, is closed.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Answers the screen's last request for a result with uri, as the system app would. */
    static void answer(Activity screen, String action, Uri uri) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent started = shadowOf(screen).peekNextStartedActivity();
        // The request is also recorded as a started activity; it is removed when filterEquals
        // (action, data, type, component, categories) matches, so that next later sees only real
        // screens.
        if (started != null && started.filterEquals(request.intent)) shadowOf(screen).getNextStartedActivity();
        Intent asked = request.intent;
        // When the app wraps its request in a chooser, the action to check is on the inner
        // EXTRA_INTENT.
        if (Intent.ACTION_CHOOSER.equals(asked.getAction())) asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, asked.getAction());
        // The result is delivered to the original request intent, so the screen receives its own
        // request code.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private NomalShowActivity openRow(ActivityController<NomalShowActivity> listScreen, RecyclerView rows, int row) {
        rows.getChildAt(row).performClick();
        NomalShowActivity photos = next(listScreen.get());
        // The list is paused and stopped while the photo screen covers it, as Android would do.
        listScreen.pause().stop();
        return photos;
    }

    private static void back(ActivityController<NomalShowActivity> listScreen, Activity photos) {
        photos.findViewById(R.id.btn_back).performClick();
        assertTrue(photos.isFinishing());
        // restart then resume runs the list's onRestart, onStart and onResume, where the shown
        // states are refreshed.
        listScreen.restart().resume();
    }

    static File file(String name, byte[] data) throws Exception {
        // A fresh temporary directory per call lets the same name be used again without clashing.
        File f = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    private JsonObject business() {
        return server.store().table("businesses").getAsJsonObject(QINGCHENG);
    }

    private JsonObject record(String categoryId) {
        JsonObject files = business().getAsJsonObject("files");
        // Returns the first record whose categoryId matches, or null so that idleUntil keeps
        // polling.
        for (String fId : files.keySet()) {
            if (categoryId.equals(files.getAsJsonObject(fId).get("categoryId").getAsString())) return files.getAsJsonObject(fId);
        }
        return null;
    }

    private JsonObject fileOf(JsonObject record) {
        return server.store().file(record.get("fileId").getAsString());
    }
}
