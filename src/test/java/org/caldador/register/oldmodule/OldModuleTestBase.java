/*
 * Shared navigation for the online-registration module tests, built on AppTestBase's home, next,
 * input and idleUntil helpers. openLogin and login chain into loginFromHome, and each step asserts
 * the fragment class carried in the started intent's "class" extra, so a wrong screen fails at the
 * step that opened it. show skips the home screen: it sets the API's logged-in flag and builds the
 * host activity directly with the fragment class and data extras. error and row read back a
 * field's error text and a list row for assertions.
 */
package org.caldador.register.oldmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.Serializable;

import org.caldador.register.AppTestBase;
import org.caldador.register.api.ApiConfig;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.fragment.el.OldAppFragment;
import org.caldador.register.ui.fragment.idauth.OldLoginFragment;
import org.caldador.register.ui.view.NomalInputLine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Steps the old-module tests share: the way in from the home screen, and screen helpers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class OldModuleTestBase extends AppTestBase {

    /** Home → 网上登记 → the login screen. */
    protected Activity openLogin() {
        Activity home = home();
        home.findViewById(R.id.btn_net_regist).performClick();
        Activity login = next(home);
        assertEquals(OldLoginFragment.class, login.getIntent().getSerializableExtra("class"));
        return login;
    }

    /** Logs in on the login screen and returns the module's grid (OldAppFragment). */
    protected Activity login(Activity login, String loginName, String password) {
        input(login, R.id.il_username, loginName);
        input(login, R.id.il_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives asynchronously, so the test waits until the login screen has
        // queued an activity start; calling next earlier would find nothing to take.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity app = next(login);
        assertEquals(OldAppFragment.class, app.getIntent().getSerializableExtra("class"));
        return app;
    }

    /** Home → login as loginName → the grid. */
    protected Activity loginFromHome(String loginName, String password) {
        return login(openLogin(), loginName, password);
    }

    /** Clicks the grid cell at index and returns the controller of the screen it opens. */
    protected ActivityController<Activity> openGridItem(Activity app, int index) {
        RecyclerView grid = app.findViewById(R.id.rv_content);
        // The index counts laid-out child views of the grid, not adapter positions.
        grid.getChildAt(index).performClick();
        return nextController(app);
    }

    /** Opens a fragment screen directly, after the app's start-up check (error toasts on). */
    protected static Activity show(Class<? extends Fragment> fragment, Serializable data) {
        // Set before buildActivity so the flag is already in place when setup() runs the
        // activity's lifecycle.
        ApiConfig.INSTANCE.setLoggedIn(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NomalShowActivity.class)
                .putExtra("class", fragment).putExtra("data", data);
        return Robolectric.buildActivity(NomalShowActivity.class, intent).setup().get();
    }

    protected static CharSequence error(Activity activity, int id) {
        // Reads the error from the field's inner EditText; it is null when the field shows no
        // error.
        return ((NomalInputLine) activity.findViewById(id)).getEditTextView().getError();
    }

    protected static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Rows are bound asynchronously, so the test waits until the child count exceeds position;
        // for example, position 0 waits for at least one row, which keeps getChildAt from
        // returning null.
        idleUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }
}
