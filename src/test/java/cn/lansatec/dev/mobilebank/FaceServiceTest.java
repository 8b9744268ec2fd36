/*
 * End-to-end Robolectric tests of the demo's face screens against a local StubServer. start()
 * gives each test a fresh temporary folder, starts the server with its state file there, launches
 * the main screen and saves a face server address on the settings screen. Each test then opens
 * screens through open() and feeds images through pick(), which answers the gallery request with a
 * JPEG drawn by face() or plain(). Tests wait on visible text or on server state before asserting.
 * Native graphics mode gives the drawn bitmaps real pixels.
 */
package cn.lansatec.dev.mobilebank;

import static org.caldador.register.AppTestBase.idleUntil;
import static org.caldador.register.AppTestBase.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.caldador.register.stub.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 人脸识别, 属性分析 and 人脸比对 from the demo's launcher, on the face server that 设置 points at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceServiceTest {

    private StubServer server;
    private File dir;
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        // A new folder per test keeps each test's server state and drawn images apart.
        dir = Files.createTempDirectory("face").toFile();
        server = StubServer.start(StubServer.PORT, new File(dir, "state.json"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Activity set = open(R.id.tv_set);
        ((EditText) set.findViewById(R.id.et_faceserver)).setText("http://identity.example:27001");
        set.findViewById(R.id.bt_save).performClick();
        // Setup fails unless the settings screen confirms the save with its toast.
        assertEquals("设置保存成功!", ShadowToast.getTextOfLatestToast());
        set.finish();
        // The main screen is paused and resumed after settings closes, as happens when the user
        // returns to it.
        main.pause().resume();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void identifyScoresTheEnrolledFacesAgainstTheProbe() throws Exception {
        IdentifyActivity identify = open(R.id.tv_identify);
        // Opening the identify screen leads to one faceGroups entry on the server. Faces are
        // picked only after that entry exists.
        idleUntil(() -> server.store().table("faceGroups").size() == 1);
        pick(identify, R.id.iv_face1, face(400, 500, 60, 40, 1f, false));
        pick(identify, R.id.iv_face2, face(400, 500, 60, 40, 1f, true));
        // The probe repeats face1's drawing in a 640 by 480 image at offset (200, 10) and scale
        // 0.8. The 280 by 400 oval therefore spans 224 by 320 px, from (200, 10) to (424, 330).
        pick(identify, R.id.iv_tianjia, face(640, 480, 200, 10, 0.8f, false));
        identify.findViewById(R.id.bt_identify).performClick();
        // Waits until a score appears, then expects the probe to match face1 above 0.9 and the
        // striped face2 below 0.8.
        idleUntil(() -> !text(identify, R.id.tv_score1).isEmpty());
        assertTrue(Double.parseDouble(text(identify, R.id.tv_score1)) > 0.9);
        assertTrue(Double.parseDouble(text(identify, R.id.tv_score2)) < 0.8);
    }

    @Test
    public void attributeShowsGenderAgeAndTheFaceBox() throws Exception {
        AttrActivity attr = open(R.id.tv_attribute);
        attr.findViewById(R.id.bt_attr).performClick();
        assertEquals("请上传人脸照", ShadowToast.getTextOfLatestToast());
        pick(attr, R.id.iv_tianj, face(400, 500, 60, 40, 1f, false));
        assertEquals("性别 ? 年龄 ?", text(attr, R.id.tv_info));
        attr.findViewById(R.id.bt_attr).performClick();
        idleUntil(() -> !text(attr, R.id.tv_info).contains("?"));
        // The regex fixes the gender value and the spacing, allows any whole-number age and
        // requires a trailing newline. On failure, the assertion message shows the actual text.
        assertTrue(text(attr, R.id.tv_info), text(attr, R.id.tv_info).matches("性别    女    年龄    \\d+\n"));
        // A drawable must be set on iv_tianj_rect once analysis is done.
        assertNotNull(((ImageView) attr.findViewById(R.id.iv_tianj_rect)).getDrawable());
    }

    @Test
    public void compareShowsHowAlikeTheTwoPhotosAre() throws Exception {
        FaceCompareActivity compare = open(R.id.tv_compare);
        pick(compare, R.id.iv_compare1, face(400, 500, 60, 40, 1f, false));
        compare.findViewById(R.id.bt_compare).performClick();
        // With only the first photo set, compare stops at a toast.
        assertEquals("请上传两张人脸照", ShadowToast.getTextOfLatestToast());

        pick(compare, R.id.iv_compare2, face(640, 480, 200, 10, 0.8f, false));
        // The second photo is the same drawn face at another size and position, so this score
        // compares two matching faces.
        double same = score(compare);
        pick(compare, R.id.iv_compare2, face(400, 500, 60, 40, 1f, true));
        double other = score(compare);
        assertTrue(same + " vs " + other, same > 0.9 && other < same);
    }

    @Test
    public void identifyDropsARefusedFaceAndNeedsItsGroup() throws Exception {
        IdentifyActivity identify = open(R.id.tv_identify);
        idleUntil(() -> server.store().table("faceGroups").size() == 1);
        pick(identify, R.id.iv_tianjia, face(400, 500, 60, 40, 1f, false));
        // plain() contains no face, so the screen rejects it with a toast.
        pick(identify, R.id.iv_face1, plain());
        assertEquals("图片中未检测到人脸", ShadowToast.getTextOfLatestToast());
        // The rejected view keeps a BitmapDrawable whose bitmap is null; any other drawable type
        // would fail the cast.
        assertNull(((BitmapDrawable) ((ImageView) identify.findViewById(R.id.iv_face1)).getDrawable()).getBitmap());
        identify.findViewById(R.id.bt_identify).performClick();
        // With iv_face1 rejected and iv_face2 never set, identify stops at a prompt.
        assertEquals("请上传人脸", ShadowToast.getTextOfLatestToast());

        server.stop();
        IdentifyActivity noGroup = open(R.id.tv_identify);
        idleUntil(() -> {
            // The lambda taps iv_face1 on every check, until the latest alert shows the
            // group-creation failure message.
            noGroup.findViewById(R.id.iv_face1).performClick();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return "人脸组创建失败,请重启人脸识别!".equals(String.valueOf(shadowOf(shown).getMessage()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(noGroup.isFinishing());
    }

    @Test
    public void cameraPhotoArrivesAfterTheScreenIsRecreated() throws Exception {
        // The camera app cannot start here, so each screen gets the file as its 相机 button keeps it.
        ActivityController<AttrActivity> attr = Robolectric.buildActivity(AttrActivity.class).setup();
        // cametaImgFile is set on the first instance. recreate() builds a new one, and the result
        // must still find the file there.
        attr.get().cametaImgFile = face(400, 500, 60, 40, 1f, false);
        attr.recreate();
        // The data is null, so the photo must come from the kept file and not from the result
        // intent.
        attr.get().onActivityResult(2, Activity.RESULT_OK, null); // REQ_CAMERA1
        assertNotNull(((ImageView) attr.get().findViewById(R.id.iv_tianj)).getDrawable());
        ActivityController<IdentifyActivity> identify = Robolectric.buildActivity(IdentifyActivity.class).setup();
        identify.get().cametaImgFile = face(400, 500, 60, 40, 1f, false);
        identify.recreate();
        identify.get().onActivityResult(7, Activity.RESULT_OK, null); // REQ_CAMERA
        assertNotNull(((ImageView) identify.get().findViewById(R.id.iv_tianjia)).getDrawable());
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int id) {
        main.get().findViewById(id).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        try {
            // The class comes from the started intent's component, so T is whatever the caller
            // assigns; a mismatch throws ClassCastException at the caller.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown activity class fails the test as an AssertionError rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Taps the image, picks 相册 and returns the file as the gallery would; waits out the screen's request. */
    private static void pick(Activity screen, int id, File image) {
        screen.findViewById(id).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The wait ends when there is no latest dialog or the latest one is hidden, so a screen
        // that shows no dialog passes at once.
        idleUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest == null || !latest.isShowing();
        });
    }

    private static double score(FaceCompareActivity compare) {
        compare.findViewById(R.id.bt_compare).performClick();
        idleUntil(() -> text(compare, R.id.tv_score).startsWith("相似度"));
        // Example: "相似度 0.95" loses its three-character prefix, leaving " 0.95", which trim and
        // parseDouble turn into 0.95.
        return Double.parseDouble(text(compare, R.id.tv_score).substring("相似度".length()).trim());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A drawn face (oval, eyes, mouth) on a light ground; other is a second face, with stripes instead of eyes. */
    private File face(int w, int h, int left, int top, float scale, boolean other) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(230, 230, 230));
        Canvas c = new Canvas(b);
        c.translate(left, top);
        c.scale(scale, scale);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 150, 120));
        // The oval is 280 by 400 before scaling. At scale 1 and offset (60, 40) it spans (60, 40)
        // to (340, 440) inside a 400 by 500 image.
        c.drawOval(0, 0, 280, 400, paint);
        paint.setColor(Color.rgb(40, 30, 30));
        if (other) {
            // Five stripes at y = 60, 120, 180, 240 and 300, each 25 px high and 240 px wide,
            // cover the face instead of eyes and a mouth.
            for (int y = 60; y < 360; y += 60) c.drawRect(20, y, 260, y + 25, paint);
        } else {
            c.drawCircle(85, 150, 25, paint);
            c.drawCircle(195, 150, 25, paint);
            c.drawRect(80, 290, 200, 315, paint);
        }
        return save(b);
    }

    private File plain() throws IOException {
        // Only the light background, with no face, as input for the refusal path.
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(230, 230, 230));
        return save(b);
    }

    private File save(Bitmap b) throws IOException {
        File f = File.createTempFile("face", ".jpg", dir);
        // try-with-resources closes the stream even if compress throws. The JPEG is written at
        // quality 95 of 100.
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }
}
