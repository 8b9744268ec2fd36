/*
 * Tests the identity check that starts from the home screen. It covers the web login page,
 * capturing document photos, the liveness screen, the face compare, and the extra hand-held and
 * business licence photos. Robolectric builds each screen from the intent its predecessor started:
 * open records the controller in SCREENS, and started first destroys screens that have finished,
 * then takes the next intent and checks its target class. capture and liveness stand in for the
 * camera and the liveness SDK by posting the pictures as those components do. login fetches the
 * page's responses to pull out the bridge call the script would make, and identity and pictures
 * read the results from the server store.
 */
package org.caldador.register.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.caldador.register.AppTestBase;
import org.caldador.register.event.PicEvent;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.CamerActivity;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.activity.silent.SilentActivity;
import org.caldador.register.ui.activity.silent.SilentCallbackHolder;
import org.caldador.register.ui.activity.yuncong.OcrActivity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.WebViewActivity;
import org.caldador.register.ui.fragment.idauth.CardImgaeConfimFragment;
import org.caldador.register.ui.fragment.idauth.PicType;
import org.caldador.register.ui.view.MyCapView;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J11: 身份确认 from the home screen — login page, document photos, liveness, face compare, hand-held and licence photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdentityCheckTest extends AppTestBase {
    /**
     * Base for the result and fail pages. The login page itself is served from the identity host.
     */
    private static final String PAGES = "http://portal.example:27001/ect/mobile/";
    private static final String NAME = "张三";
    private static final String ID_NO = "11010119900101123X";
    private static final String MOBILE = "13800000001";

    @Before
    public void clearScreens() {
        // SCREENS is static, so controllers left by an earlier test are dropped before each test.
        SCREENS.clear();
    }

    @Test
    public void cropFrameFollowsTheLatestImageSettings() {
        MyCapView cap = new MyCapView(RuntimeEnvironment.getApplication());
        // The crop frame is sized against this 1000×800 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888));
        cap.setCapImage(PicType.face.getBgRes(), 2, 0.1, 0.1, 0.1);
        cap.draw(canvas);
        // The expected rectangle fits an inset of a tenth of the width on the left and right (100
        // and 900) and a tenth of the height at the top (80). Its height is the width divided by
        // 2: 800 / 2 = 400, so the bottom is 480.
        assertEquals(new Rect(100, 80, 900, 480), cap.getRect());
        cap.setCapImage(PicType.face.getBgRes(), 2, 0.2, 0.2, 0.2);
        cap.draw(canvas);
        // A second call with 0.2 must replace the earlier settings: the edges are 200 and 800, the
        // top is 160, and the height is 600 / 2 = 300, so the bottom is 460.
        assertEquals(new Rect(200, 160, 800, 460), cap.getRect());
    }

    @Test
    public void idCardPhotosAndFaceCompareConfirmThePerson() throws Exception {
        WebViewActivity web = openIdentityLogin();
        // With an ID card (cerType "1"), the login script is expected to call setOnResult, which
        // opens the OCR screen.
        callPage(web, login("1", ID_NO, null), "setOnResult");
        OcrActivity ocr = open(OcrActivity.class, started(web, OcrActivity.class));
        assertEquals("身份证识别", ocr.titleView.getText().toString());
        assertEquals("点击扫描采集身份证正面（人像面）", text(ocr, R.id.tv_card1));

        ocr.findViewById(R.id.iv_idfront).performClick();
        Intent camera = started(ocr, CamerActivity.class);
        assertEquals(PicType.face, camera.getSerializableExtra("data"));
        // Without a confirmation step, capture returns null; the picture goes straight to the OCR
        // screen.
        assertNull(capture(camera, picture(640, 400)));
        ocr.findViewById(R.id.iv_idback).performClick();
        camera = started(ocr, CamerActivity.class);
        assertEquals(PicType.back, camera.getSerializableExtra("data"));
        capture(camera, picture(640, 400));
        assertTrue(((ImageView) ocr.findViewById(R.id.iv_idback)).getDrawable() != null);

        ocr.findViewById(R.id.bt_ocr).performClick();
        // A 480×640 face picture is expected to pass the compare.
        SilentActivity silent = liveness(ocr, picture(480, 640));
        resultScreen(silent, "04");
        // A passed check closes both the OCR screen and the liveness screen.
        assertTrue(ocr.isFinishing() && silent.isFinishing());
        assertTrue(get(PAGES + "IdentityResult/04").contains("您的身份确认已经通过"));

        JsonObject id = identity(false, ID_NO);
        assertEquals(1, id.get("flag").getAsInt());
        assertTrue(id.get("faceChecked").getAsBoolean());
        // Two pictures are stored, both with flag 1.
        assertEquals("[010:1, 011:1]", pictures(id));
    }

    @Test
    public void travelPermitTakesTwoSidesAndPassportOnePageThenLivenessOnly() throws Exception {
        WebViewActivity web = openIdentityLogin();
        // cerType "55" makes the script call uploadOtherCertImg instead of setOnResult.
        callPage(web, login("55", "H12345678", null), "uploadOtherCertImg");
        OcrActivity ocr = open(OcrActivity.class, started(web, OcrActivity.class));
        assertEquals("内地通行证上传", ocr.titleView.getText().toString());
        ocr.findViewById(R.id.iv_idfront).performClick();
        capture(started(ocr, CamerActivity.class), picture(640, 400));
        ocr.findViewById(R.id.bt_ocr).performClick();
        // With only the front captured, the upload is refused with a toast.
        assertEquals("请上传内地通行证", ShadowToast.getTextOfLatestToast());
        ocr.findViewById(R.id.iv_idback).performClick();
        Intent camera = started(ocr, CamerActivity.class);
        assertEquals(PicType.cert552, camera.getSerializableExtra("data"));
        capture(camera, picture(640, 400));
        ocr.findViewById(R.id.bt_ocr).performClick();
        resultScreen(liveness(ocr, picture(480, 640)), "04");
        // Both sides of the permit are stored under the same picture type.
        assertEquals("[017:1, 017:1]", pictures(identity(false, "H12345678")));

        // a passport has one page: the second slot is hidden and the front alone is uploaded
        callPage(web, login("62", "E98765432", null), "uploadOtherCertImg");
        ocr = open(OcrActivity.class, started(web, OcrActivity.class));
        // For cerType "62", the second slot is hidden and only one page is needed.
        assertEquals(View.INVISIBLE, ocr.findViewById(R.id.ll_card2).getVisibility());
        ocr.findViewById(R.id.iv_idfront).performClick();
        camera = started(ocr, CamerActivity.class);
        assertEquals(PicType.cert62, camera.getSerializableExtra("data"));
        capture(camera, picture(640, 400));
        ocr.findViewById(R.id.bt_ocr).performClick();
        resultScreen(liveness(ocr, picture(480, 640)), "04");
        assertEquals("[018:1]", pictures(identity(false, "E98765432")));

        // with the page on file the login page asks for the liveness check only
        callPage(web, login("62", "E98765432", null), "onOtherBody");
        // The liveness screen starts straight from the web screen, with no OCR step.
        resultScreen(liveness(web, picture(480, 640)), "04");
    }

    @Test
    public void emptySlotCameraPermissionAndServerRefusals() throws Exception {
        WebViewActivity web = openIdentityLogin();
        callPage(web, login("1", ID_NO, null), "setOnResult");
        OcrActivity ocr = open(OcrActivity.class, started(web, OcrActivity.class));
        ocr.findViewById(R.id.bt_ocr).performClick();
        // Tapping upload with no pictures at all gives the toast and starts no screen.
        assertEquals("请上传身份证照", ShadowToast.getTextOfLatestToast());

        // camera refused: the permission is asked for and no camera opens
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ocr.findViewById(R.id.iv_idfront).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(ocr).getLastRequestedPermission();
        // The camera permission is requested with request code 1.
        assertEquals(1, asked.requestCode);
        // The denial is delivered by hand, because the request itself does not produce one.
        ocr.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限android.permission.CAMERA申请失败", ShadowToast.getTextOfLatestToast());
        // The only started intent is the permission request; once it is consumed the queue is
        // empty, so no camera screen was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(ocr).getNextStartedActivity().getAction());
        assertNull(shadowOf(ocr).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After a grant and a delivered result, the next tap opens the camera.
        ocr.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ocr.findViewById(R.id.iv_idfront).performClick();
        capture(started(ocr, CamerActivity.class), picture(640, 400));
        ocr.findViewById(R.id.bt_ocr).performClick();
        // The front side alone is still not enough to upload.
        assertEquals("请上传身份证照", ShadowToast.getTextOfLatestToast());

        // a blank back side is refused by the server; the screen stays and nothing is stored
        ocr.findViewById(R.id.iv_idback).performClick();
        // The blank back picture is expected to be rejected by the server as unclear.
        capture(started(ocr, CamerActivity.class), blank(640, 400));
        ocr.findViewById(R.id.bt_ocr).performClick();
        idleUntil(() -> "身份证反面照片不清晰,请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(ocr).getNextStartedActivity());
        // After the refusal, the identity has no stored pictures.
        assertEquals("[]", pictures(identity(false, ID_NO)));
    }

    @Test
    public void failedFaceCompareOffersHandHeldPhotoAndRetry() throws Exception {
        OcrActivity ocr = idCardUploaded(null);
        // A blank face picture makes the face compare fail.
        SilentActivity silent = liveness(ocr, blank(480, 640));
        NomalShowActivity fail = resultScreen(silent, null);
        assertTrue(lastUrl(fail).startsWith(PAGES + "ImgCompareFail?timestamp="));
        // The fail page's script calls setOnResult('1'), which this test plays back below.
        assertTrue(get(PAGES + "ImgCompareFail").contains("android.setOnResult('1')"));
        JsonObject id = identity(false, ID_NO);
        assertFalse(id.get("faceChecked").getAsBoolean());
        // A failed compare leaves flag -1 and faceChecked false.
        assertEquals(-1, id.get("flag").getAsInt());

        // hand-held ID photo: camera with confirmation, retake, use → review
        callPage(fail, "setOnResult", "1");
        // Answer '1' on the fail page starts the camera for the hand-held photo.
        Intent camera = started(fail, CamerActivity.class);
        assertEquals(PicType.hand, camera.getSerializableExtra("data"));
        NomalShowActivity confirm = capture(camera, picture(800, 450));
        assertEquals("图片确认", confirm.titleView.getText().toString());
        // Retaking finishes the confirm screen, which starts the camera again.
        confirm.findViewById(R.id.btn_replay).performClick();
        assertTrue(confirm.isFinishing());
        confirm = capture(started(confirm, CamerActivity.class), picture(800, 450));
        confirm.findViewById(R.id.btn_submit).performClick();
        // Submitting the hand-held photo leads to result code "03", pending review.
        resultScreen(confirm, "03");
        assertTrue(get(PAGES + "IdentityResult/03").contains("请等待审核"));
        id = identity(false, ID_NO);
        assertEquals(0, id.get("flag").getAsInt());
        // All three pictures now wait for review, with flag 0.
        assertEquals("[010:0, 011:0, 012:0]", pictures(id));

        // retry the liveness check from the same page: this time the face compare passes
        callPage(fail, "setOnResult", "0");
        // Answer '0' from the same fail page starts the liveness screen again; this time a real
        // face picture passes.
        resultScreen(liveness(fail, picture(480, 640)), "04");
        assertTrue(fail.isFinishing());
        assertEquals(1, identity(false, ID_NO).get("flag").getAsInt());
    }

    @Test
    public void legalRepresentativeAddsTheBusinessLicence() throws Exception {
        // With a company name in the login, a passed liveness check is followed by the licence
        // photo.
        OcrActivity ocr = idCardUploaded("呼和浩特示例有限公司");
        SilentActivity silent = liveness(ocr, picture(480, 640));
        // The liveness screen starts the next screen only after its work completes, so the test
        // waits.
        idleUntil(() -> shadowOf(silent).peekNextStartedActivity() != null);
        Intent camera = started(silent, CamerActivity.class);
        assertEquals(PicType.company, camera.getSerializableExtra("data"));
        NomalShowActivity confirm = capture(camera, picture(540, 960));
        confirm.findViewById(R.id.btn_submit).performClick();
        assertTrue(confirm.isFinishing());
        // The result page is started from the web login screen, not from the confirm screen.
        resultScreen(web, "03");

        JsonObject ent = identity(true, "911501000000000001");
        assertEquals(0, ent.get("flag").getAsInt());
        assertEquals("[1AA:0]", pictures(ent));
        // The person's identity links to the company's through entIdentityId.
        assertEquals(ent.get("identityId"), identity(false, ID_NO).get("entIdentityId"));

        // once the person has passed, the next login goes straight to the licence photo
        callPage(web, login("1", ID_NO, "呼和浩特示例有限公司"), "setOnResult");
        // For a person who has already passed, the login goes straight to the licence camera,
        // skipping the OCR screen.
        camera = started(web, CamerActivity.class);
        assertEquals(PicType.company, camera.getSerializableExtra("data"));
        // The licence photo always goes through the confirm screen.
        assertTrue(camera.getBooleanExtra("needConfim", false));
    }

    @Test
    public void tapOnThePreviewFocusesOnThatSpot() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera, so the helper can open camera 0.
        ShadowCamera.addCameraInfo(0, back);
        CamerActivity camer = open(CamerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CamerActivity.class).putExtra("data", PicType.face));
        SurfaceView preview = camer.findViewById(R.id.sv_camer);
        // No real surface exists, so the surface-created callback is called by hand to open the
        // camera.
        camer.getHelper().surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(camer.getHelper(), "camera");
        // Allowing one focus area makes the helper set an area on a tap.
        shadowOf(camera.getParameters()).setMaxNumFocusAreas(1);
        // the display is turned 90 degrees: the top middle of the preview is the sensor's left middle
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, 0, 0));
        // In the camera's -1000..1000 area space, the expected area is 300 units on each side. It
        // is pinned to the left edge at -1000 and centred vertically on 0.
        assertEquals(new Rect(-1000, -150, -700, 150), camera.getParameters().getFocusAreas().get(0).rect);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    // ---- the path and its steps -----------------------------------------------------------------

    private WebViewActivity web;

    /** Home → 身份确认: the login page in its web screen. */
    private WebViewActivity openIdentityLogin() {
        Home2Activity home = home();
        home.findViewById(R.id.btn_assert).performClick();
        // The login page opens in a separate web screen, which is stored in the web field for
        // later steps.
        web = open(WebViewActivity.class, started(home, WebViewActivity.class));
        idleUntil(() -> "身份确认".contentEquals(web.titleView.getText()));
        // The login page comes from the identity host, not from PAGES.
        assertTrue(lastUrl(web).startsWith("http://identity.example:27001/ect/mobile/IdentityLogin?timestamp="));
        return web;
    }

    /** Login with a person's ID card (and company), both ID card sides captured and uploaded; the liveness screen is next. */
    private OcrActivity idCardUploaded(String entName) throws Exception {
        // setOnResult is checked so the script's answer is the one that opens the OCR screen.
        callPage(openIdentityLogin(), login("1", ID_NO, entName), "setOnResult");
        OcrActivity ocr = open(OcrActivity.class, started(web, OcrActivity.class));
        ocr.findViewById(R.id.iv_idfront).performClick();
        capture(started(ocr, CamerActivity.class), picture(640, 400));
        ocr.findViewById(R.id.iv_idback).performClick();
        capture(started(ocr, CamerActivity.class), picture(640, 400));
        ocr.findViewById(R.id.bt_ocr).performClick();
        // The upload that this tap starts then leads to the liveness screen, which the caller
        // picks up.
        return ocr;
    }

    /** Sends the page's form as the page does (code, then login); returns the script's result with its bridge call. */
    private String[] login(String cerType, String cerNo, String entName) throws IOException {
        // The name and the company are URL-encoded. The company and its fixed registration number
        // are sent only when entName is given.
        String form = "IdentityLogin?name=" + enc(NAME) + "&cerType=" + cerType + "&cerNo=" + cerNo + "&mobile=" + MOBILE
                + (entName == null ? "" : "&entName=" + enc(entName) + "&regNo=911501000000000001");
        String base = "http://identity.example:27001/ect/mobile/";
        // The "sms" step must run first, so the server issues the code that lastSmsCode reads
        // back.
        assertTrue(get(base + form + "&op=sms").contains("验证码已发送"));
        String page = get(base + form + "&op=login&code=" + server.store().lastSmsCode(MOBILE));
        // . does not match a newline, so the first group is the script text between "var result =
        // " and the last ";" on that line, and the second group is the bridge method called on the
        // next line.
        Matcher m = Pattern.compile("var result = (.*);\nandroid\\.(\\w+)\\(").matcher(page);
        assertTrue(page, m.find());
        // The result is ordered as the method name first, then its argument.
        return new String[]{m.group(2), m.group(1)};
    }

    /** The page's script calls the bridge; the page's expected call is checked first. */
    private static void callPage(Activity screen, String[] call, String expected) throws Exception {
        // Fails early if the page chose a different bridge method than the test expects.
        assertEquals(expected, call[0]);
        callPage(screen, call[0], call[1]);
    }

    /**
     * The device camera gives no frames under the host: the picture is handed on the way
     * CamerActivity's shutter callback does it. With confirmation, the confirm screen is returned.
     */
    private static NomalShowActivity capture(Intent camera, Bitmap picture) {
        CamerActivity camer = open(CamerActivity.class, camera);
        PicType type = (PicType) camera.getSerializableExtra("data");
        // The camera screen shows the hint text that belongs to the picture type.
        assertEquals(type.getCamerInfo(), text(camer, R.id.tv_mainInfo));
        NomalShowActivity confirm = null;
        // The needConfim extra chooses between the confirm screen and a direct hand-over.
        if (camera.getBooleanExtra("needConfim", false)) {
            // The event is posted sticky because the confirm screen is created only afterwards and
            // reads it when it opens.
            EventBus.getDefault().postSticky(new PicEvent(type, null, picture, null));
            camer.startActivity(new Intent(camer, NomalShowActivity.class).putExtra("class", CardImgaeConfimFragment.class));
            confirm = open(NomalShowActivity.class, shadowOf(camer).getNextStartedActivity());
            assertTrue(((ImageView) confirm.findViewById(R.id.iv_touch_image)).getDrawable() != null);
        } else {
            // A plain post reaches only subscribers registered now, such as the screen that opened
            // the camera.
            EventBus.getDefault().post(new PicEvent(type, null, picture, null));
        }
        camer.finish();
        // Finishing and then idling lets the screen underneath act on the picture before the
        // caller continues.
        idle();
        return confirm;
    }

    /**
     * The liveness screen started from the given screen: the SDK refuses for want of a licence, as
     * StartPageFragment shows; then the face goes to the app's callback as the SDK would hand it.
     */
    private static SilentActivity liveness(Activity from, Bitmap face) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        SilentActivity silent = open(SilentActivity.class, started(from, SilentActivity.class));
        // The last controller added is the liveness screen that open just built.
        ActivityController<?> screen = SCREENS.get(SCREENS.size() - 1);
        silent.findViewById(R.id.btn_start).performClick();
        // The SDK's activity is started for a result, so the request is read from that queue.
        ShadowActivity.IntentForResult sdk = shadowOf(silent).getNextStartedActivityForResult();
        // Opening the SDK screen makes it refuse, for want of a licence, and set a result.
        Activity licence = open(SilentLivenessActivity.class, started(silent, SilentLivenessActivity.class));
        // The liveness screen is stopped while the SDK screen runs and restarted afterwards, so
        // the result arrives in the same order as on a device.
        screen.pause().stop();
        shadowOf(silent).receiveResult(sdk.intent, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
        screen.restart().start().resume();
        idle();
        // The refusal must show the licence error text before the face is handed over.
        assertEquals(silent.getString(R.string.txt_error_license_not_found), text(silent, R.id.txt_error));
        // The face is passed to the static callback, just as the SDK hands over a captured face.
        SilentCallbackHolder.callback.onImageReady(silent, face);
        return silent;
    }

    /** The result page started from the screen: IdentityResult/<code>, or the fail page when code is null. */
    private static NomalShowActivity resultScreen(Activity from, String code) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        NomalShowActivity screen = open(NomalShowActivity.class, started(from, NomalShowActivity.class));
        idleUntil(() -> "认证结果".contentEquals(screen.titleView.getText()));
        // When code is null, the URL is not checked here; callers check the fail page themselves.
        if (code != null) assertTrue(lastUrl(screen).startsWith(PAGES + "IdentityResult/" + code + "?timestamp="));
        return screen;
    }

    /** Screens built so far; the system destroys those that finish. */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<ActivityController<?>>();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Each screen is set up fully and recorded, so started can later destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        SCREENS.add(controller);
        return controller.get();
    }

    private static Intent started(Activity from, Class<?> screen) {
        for (ActivityController<?> c : SCREENS) {
            // Screens that have finished are destroyed before the next intent is read, so their
            // destroy work runs first, as it would on a device.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class names are compared; a missing intent gives an assertion failure instead of a
        // NullPointerException.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        // The condition holds at once, so this returns after idleUntil's first check.
        idleUntil(() -> true);
    }

    private static String lastUrl(Activity screen) {
        // Every screen on this path holds its page in a view with the id wv_main.
        return shadowOf((WebView) screen.findViewById(R.id.wv_main)).getLastLoadedUrl();
    }

    // ---- pictures and server ----------------------------------------------------------------

    private JsonObject identity(boolean company, String number) {
        JsonObject all = server.store().table("identities");
        for (String key : all.keySet()) {
            JsonObject id = all.getAsJsonObject(key);
            // The first record whose kind and number match is returned. The has check skips
            // records that lack the field, so they are never read.
            if (id.get("company").getAsBoolean() == company && id.has(company ? "regNo" : "cerNo")
                    && number.equals(id.get(company ? "regNo" : "cerNo").getAsString())) {
                return id;
            }
        }
        // The test fails if no stored identity has this number.
        throw new AssertionError("no identity " + number);
    }

    /** "type:flag" of the pictures not removed; each one's file is stored. */
    private String pictures(JsonObject id) {
        List<String> list = new ArrayList<String>();
        for (JsonElement e : id.getAsJsonArray("pictures")) {
            JsonObject p = e.getAsJsonObject();
            // Pictures with flag "3" are left out.
            if ("3".equals(p.get("flag").getAsString())) continue;
            // Every kept picture must point to a stored file with the JPEG type.
            assertTrue(server.store().file(p.get("fileId").getAsString()).get("mime").getAsString().equals("image/jpeg"));
            list.add(p.get("type").getAsString() + ":" + p.get("flag").getAsString());
        }
        // List.toString gives the "[type:flag, ...]" form the tests compare against, or "[]" when
        // the list is empty.
        return list.toString();
    }

    private static String enc(String s) throws IOException {
        // UTF-8 encoding keeps Chinese names intact in the query string.
        return URLEncoder.encode(s, "UTF-8");
    }
}
