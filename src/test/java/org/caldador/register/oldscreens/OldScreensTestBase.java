/*
 * Drives the app's older screens under Robolectric against the test server held by the inherited
 * server field. Each screen is built straight from an intent, its fields are filled and its
 * buttons clicked through the inherited input and click helpers, and each step that expects a
 * server answer clears ShadowToast and then waits for the expected toast text. Launches are
 * checked on the shadow of the activity that made them and are consumed in order. Results are
 * checked by reading the server's store, such as the last SMS code sent or the stored identity
 * records.
 */
package org.caldador.register.oldscreens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import org.caldador.register.AppTestBase;
import org.caldador.register.api.ApiConfig;
import org.caldador.register.event.PicEvent;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.CamerActivity;
import org.caldador.register.ui.fragment.idauth.PicType;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps the tests of the older screens share. Nothing reachable starts these screens: they are started directly. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class OldScreensTestBase extends AppTestBase {

    /** As after the app's start-up check: the server's refusals show as toasts. */
    @Before
    public void startedApp() {
        ApiConfig.INSTANCE.setLoggedIn(true);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The caller's intent only has to carry extras: its component is set here, so whatever it
        // held before is replaced by the given screen.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup() drives the activity through create, start and resume, so the returned screen is
        // already visible and its views can be clicked.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Fills a login form and its SMS code (sent by the server), and logs in. */
    protected void smsLogin(Activity form, String name, int numberId, String number, String mobile) {
        input(form, R.id.il_username, name);
        input(form, numberId, number);
        input(form, R.id.il_phone, mobile);
        // Cleared so that awaitToast can only match a toast shown after the send click, not one
        // left over from an earlier step.
        ShadowToast.reset();
        click(form, R.id.btn_send);
        awaitToast("发送成功");
        // The code is read only after the send toast, because the server has recorded an SMS code
        // for this mobile only once it has answered the send request.
        input(form, R.id.il_code, server.store().lastSmsCode(mobile));
        click(form, R.id.btn_login);
    }

    /** The screen (and fragment) that `from` started last. */
    protected static Intent started(Activity from, Class<?> screen, Class<?> fragment) {
        // The launch may come from a later looper task, so this waits until one is queued; peek
        // leaves it in place.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the launch from the queue, so the next call to started
        // sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // getSerializableExtra gives null when there is no "class" extra, so passing null as
        // fragment checks a screen that was started without one.
        assertEquals(fragment, intent.getSerializableExtra("class"));
        return intent;
    }

    /**
     * A photo step of the identity screens: the camera opens for the step's picture type; the device
     * camera gives no frames under the host, so the picture is handed on as CamerActivity does; then
     * it is uploaded, and the toast is awaited.
     */
    protected static void photo(Activity auth, PicType type, Bitmap picture, String toast) {
        // Runs pending main-looper tasks first, so that the shown state of btn_replay reflects any
        // earlier photo step.
        ShadowLooper.idleMainLooper();
        // Once a photo has been taken, btn_replay is shown and retakes it; otherwise btn_play
        // takes the first one.
        boolean again = auth.findViewById(R.id.btn_replay).isShown();
        click(auth, again ? R.id.btn_replay : R.id.btn_play);
        // No wait comes before this line, unlike in started: the click must queue the camera
        // screen's start at once.
        Intent camera = shadowOf(auth).getNextStartedActivity();
        assertEquals(CamerActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(type, camera.getSerializableExtra("data"));
        // The picture reaches the screen only through this EventBus event; the other two fields
        // are null.
        EventBus.getDefault().post(new PicEvent(type, null, picture, null));
        ShadowToast.reset();
        click(auth, R.id.btn_use);
        awaitToast(toast);
    }

    /** The server's identity record with this ID or registration number. */
    protected JsonObject identity(String number) {
        JsonObject all = server.store().table("identities");
        for (String key : all.keySet()) {
            JsonObject id = all.getAsJsonObject(key);
            // A record's key is cerNo if present, else regNo, else null; number.equals(null) is
            // false, so a record with neither key is skipped, and a null number throws.
            if (number.equals(id.has("cerNo") ? id.get("cerNo").getAsString() : id.has("regNo") ? id.get("regNo").getAsString() : null)) {
                return id;
            }
        }
        // Thrown as an AssertionError, so a missing record fails the test and names the number
        // that was looked for.
        throw new AssertionError("no identity " + number);
    }
}
