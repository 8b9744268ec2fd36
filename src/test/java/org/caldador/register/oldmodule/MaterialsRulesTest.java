/*
 * Checks the rules for materials and termination against the stored business GID. Approved
 * pictures can't be removed, rejected ones block submission until they are removed, and only the
 * owner's password ends a business. Picture changes go through the picture manager, built with
 * Robolectric from the intent the upload list started for result. manage, dismiss, move and save
 * stand in for touches and for the system's result delivery, and pictures reads the server's
 * documents array back to see what was saved.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;

import java.io.File;
import java.io.IOException;

import org.caldador.register.entry.responce.old.OldBussinessDetailEntity;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.OldPicMagaerActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.caldador.register.ui.fragment.el.ImageShowFragmentFragment;
import org.caldador.register.ui.fragment.el.OldUploadListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of the materials and of termination: approved pictures stay, rejected ones must go, owner's password. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsRulesTest extends OldModuleTestBase {
    /**
     * The stored business every test here works on; its documents are read by index.
     */
    private static final String GID = "wd2024030100017";

    @Test
    public void approvedPicturesStayRejectedOnesMustGo() {
        OldBussinessDetailEntity detail = new OldBussinessDetailEntity();
        detail.setGid(GID);
        Activity upload = show(OldUploadListFragment.class, detail);
        row(upload, 1);
        click(upload, R.id.btn_submit);
        // Submit is refused while document 1 still holds a picture that failed review.
        awaitToast("请删除审查未通过的图片：股东会决议");

        // Remembers the first picture of document 0 to follow it through the reorder.
        String first = pictures(0).get(0).getAsJsonObject().get("fileId").getAsString();
        Activity manager = manage(upload, 0);
        // Swiping the approved picture is refused, and the count stays at two.
        dismiss(manager, 0);
        assertEquals("该图片已审查通过不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(manager));
        // Moves that picture from the first place to the second, so the row at 0 is now the other
        // picture, whose review note is opened.
        move(manager, 0, 1);
        row(manager, 0).performClick();
        Activity image = next(manager);
        assertEquals(ImageShowFragmentFragment.class, image.getIntent().getSerializableExtra("class"));
        assertTrue(text(image, R.id.tv_info).contains("符合要求"));
        // Saving sends the new order: the remembered picture is now second and keeps state "2".
        save(upload, manager);
        assertEquals(first, pictures(0).get(1).getAsJsonObject().get("fileId").getAsString());
        assertEquals("2", pictures(0).get(1).getAsJsonObject().get("state").getAsString());

        manager = manage(upload, 1);
        // The rejected picture of document 1 can be swiped away, leaving none.
        dismiss(manager, 0);
        assertEquals(0, count(manager));
        // Leaving with an unsaved change raises a discard warning. Its negative button is pressed,
        // and the change is then saved as usual.
        manager.onBackPressed();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已经修改了当前数据，现在退出将不保存。", shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        save(upload, manager);
        // Both the server's list and the row's thumbnails show the picture gone.
        assertEquals(0, pictures(1).size());
        assertEquals(0, ((LinearLayout) row(upload, 1).findViewById(R.id.ll_pics)).getChildCount());
        // With document 1 now empty, submit asks for material instead, and the business keeps its
        // failed-review state.
        click(upload, R.id.btn_submit);
        awaitToast("请上传材料：股东会决议");
        assertEquals("材料审查未通过", server.store().table("oldBusinesses").getAsJsonObject(GID).get("state").getAsString());
    }

    @Test
    public void galleryPictureWithoutAFilePathIsUploaded() throws IOException {
        OldBussinessDetailEntity detail = new OldBussinessDetailEntity();
        detail.setGid(GID);
        Activity upload = show(OldUploadListFragment.class, detail);
        // Counts document 1's pictures first, so the wait below passes only once one more has been
        // stored.
        int before = pictures(1).size();
        row(upload, 1).findViewById(R.id.btn_add).performClick();
        // Sheet item 2 is the gallery.
        MaterialsTest.sheetItem(2).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        File picked = new File(upload.getCacheDir(), "IMG_0002.jpg");
        MaterialsTest.writeImage(picked, Color.DKGRAY);
        // The provider is registered with noPath, so its cursor gives no file path and the upload
        // has to read the picture through the content Uri.
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(GalleryProvider.register(picked, "image/jpeg", true)));
        idleUntil(() -> pictures(1).size() == before + 1);
    }

    @Test
    public void terminationNeedsTheOwnersPasswordAndATerminableState() {
        // Grid item 0 is the business list; row 1 is the business whose state is later read under
        // GID.
        ActivityController<Activity> host = openGridItem(loginFromHome("wangfang", "Wf123456"), 0);
        Activity list = host.get();
        row(list, 1).performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity detail = next(list);
        detail.findViewById(R.id.btn_stop).performClick();
        Activity terminate = next(detail);
        input(terminate, R.id.il_reason, "其他");
        ((android.widget.EditText) terminate.findViewById(R.id.et_other)).setText("改为线下办理");
        // A password another account logs in with, refused because it isn't this owner's.
        input(terminate, R.id.il_pwd, "Lh123456");
        confirmTermination(terminate);
        awaitToast("密码错误");
        input(terminate, R.id.il_pwd, "Wf123456");
        confirmTermination(terminate);
        awaitToast("终止成功");
        assertEquals("已终止", server.store().table("oldBusinesses").getAsJsonObject(GID).get("state").getAsString());
        // On success the screen starts the list activity again. Passing that intent to the host as
        // a new intent lets the list refresh as a singleTask activity would.
        Intent back = shadowOf(terminate).getNextStartedActivity();
        assertEquals(SingleTaskShowActivity.class.getName(), back.getComponent().getClassName());
        host.newIntent(back);
        settle();
        assertEquals("已终止", text(row(list, 1), R.id.tv_type));
        row(list, 1).performClick();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // A terminated business no longer offers btn_stop.
        assertEquals(View.GONE, next(list).findViewById(R.id.btn_stop).getVisibility());
    }

    private static void confirmTermination(Activity terminate) {
        // The stop button opens a confirmation; the request is sent through its positive button.
        click(terminate, R.id.btn_stop);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the picture manager of a document row. */
    private static Activity manage(Activity upload, int document) {
        // Idles the main looper first so earlier posted work is done before the row is bound.
        shadowOf(Looper.getMainLooper()).idle();
        row(upload, document).findViewById(R.id.tv_manager).performClick();
        ShadowActivity.IntentForResult request = shadowOf(upload).getNextStartedActivityForResult();
        // Robolectric does not start the requested activity, so it is built from the for-result
        // intent. That same intent later keys the result handed back in save.
        return Robolectric.buildActivity(OldPicMagaerActivity.class, request.intent).setup().get();
    }

    /** Saves in the manager and hands its result back to the list, as the system would. */
    private static void save(Activity upload, Activity manager) {
        // Toasts are reset so that awaitToast sees only the toast from this save.
        ShadowToast.reset();
        click(manager, R.id.btn_save);
        awaitToast("保存成功");
        assertTrue(manager.isFinishing());
        // Gives the list the manager's result code and intent together with the original request
        // intent, as onActivityResult would receive them.
        shadowOf(upload).receiveResult(manager.getIntent(), shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
    }

    private JsonArray pictures(int document) {
        // Reads pictureList of the given document from the stored business; an index past the
        // array fails.
        return server.store().table("oldBusinesses").getAsJsonObject(GID).getAsJsonArray("documents")
                .get(document).getAsJsonObject().getAsJsonArray("pictureList");
    }

    /** What a swipe on the manager's list does: it reaches the adapter. */
    private static void dismiss(Activity manager, int position) {
        adapter(manager).onItemDismiss(position);
    }

    /** What a drag by the handle does. */
    private static void move(Activity manager, int from, int to) {
        adapter(manager).onItemMove(from, to);
    }

    private static int count(Activity manager) {
        return adapter(manager).getItemCount();
    }

    private static OldPicMagaerActivity.PicAdapter adapter(Activity manager) {
        // Reaches the manager's PicAdapter through rv_content so the swipe and drag callbacks can
        // be called directly.
        return (OldPicMagaerActivity.PicAdapter) ((RecyclerView) manager.findViewById(R.id.rv_content)).getAdapter();
    }
}
