/*
 * Gives the name-check tests shared ways onto the screens and shared server setup. The UI helpers
 * click from the home screen through login, the list and the adjustment screens, and take each
 * next screen from the activity the previous one started. The API helpers create accounts and
 * names directly through RegisterApiClient and read results back from the test server's nameChecks
 * table. savedName must run before submitted, because submitted reads the saveResult it fills.
 * submitted and passMinutes share the minutes field, which only accumulates, so each call moves
 * the server clock further ahead.
 */
package org.caldador.register.namecheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.util.Arrays;

import org.caldador.register.AppTestBase;
import org.caldador.register.api2.RegisterApiClient;
import org.caldador.register.entry.request.NameCheckBaseData;
import org.caldador.register.entry.request.NameCheckInput;
import org.caldador.register.entry.request.NameCheckSelect;
import org.caldador.register.entry.responce.namecheck.PersonInfoJson;
import org.caldador.register.entry.responce.namecheck.ValueCode;
import org.caldador.register.nmg.R;
import org.caldador.register.ui.activity.Home2Activity;
import org.caldador.register.ui.base.NomalShowActivity;
import org.caldador.register.ui.base.SingleTaskShowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Ways into the name-check screens from the app's start, and names set up through the app's own API client. */
abstract class NameCheckTestBase extends AppTestBase {
    /**
     * ID1 is used both as the id number of the account newUser registers and as the id of the
     * natural-person investor in submitted, so the two carry the same value.
     */
    static final String ID1 = "150102198001011236";
    static final String ID2 = "150104198506122348";
    /**
     * Total offset applied to the server clock so far; it only grows. Example: submitted(..., 31)
     * followed by passMinutes(5) leaves the server 36 minutes ahead of the system clock.
     */
    private long minutes;

    /** Home → 名称自主预查: the login screen. */
    NomalShowActivity openLogin() {
        Home2Activity home = home();
        home.findViewById(R.id.tv_namecheck).performClick();
        return next(home, NomalShowActivity.class);
    }

    /** Logs loginName (password "secret1") in on the login screen: the list screen. */
    SingleTaskShowActivity loginToList(String loginName) {
        NomalShowActivity login = openLogin();
        input(login, R.id.il_username, loginName);
        input(login, R.id.il_pwd, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Login answers asynchronously, so the list screen is taken only once the login screen has
        // started an activity.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        SingleTaskShowActivity list = next(login, SingleTaskShowActivity.class);
        // The list fills from the server after it starts. Returning once rows appear or the empty
        // view shows lets callers use an account with names or a fresh one without racing the
        // load.
        idleUntil(() -> rows(list) > 0 || list.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The fragment class an intent of from carries (without building it). */
    static Class<?> nextFragment(Activity from) {
        // Peeks first so waiting does not consume the intent; getNextStartedActivity then removes
        // it, so a later look at the same activity sees the following one. The hosting activity's
        // fragment class travels in the "class" extra.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return (Class<?>) shadowOf(from).getNextStartedActivity().getSerializableExtra("class");
    }

    /** The row view of a list position, bound by the list's adapter. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View bound(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_content);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Creates and binds a holder directly instead of reading a laid-out child, so any position
        // can be inspected. The returned view is not attached to the RecyclerView and shows only
        // what the adapter's bind step sets.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The showing dialog with this title, or null. */
    static AlertDialog titled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing match, so a dismissed dialog with the same title is
            // skipped. String.valueOf turns a null title into "null" instead of throwing.
            if (d instanceof AlertDialog && d.isShowing() && title.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        // Returning null lets callers assert that a dialog did not appear.
        return null;
    }

    /** Adds an investor through the PersonSetView of the screen (type and certificate by list position). */
    static void addInvestor(Activity a, int type, String name, int cer, String no) {
        View psv = a.findViewById(R.id.psv_person);
        // Waits until the type spinner has items, since a selection on an empty spinner has
        // nothing to pick.
        idleUntil(() -> ((Spinner) psv.findViewById(R.id.s_type)).getCount() > 0);
        ((Spinner) psv.findViewById(R.id.s_type)).setSelection(type, false);
        // settle after each selection gives the screen's listeners their turn before the next
        // field is touched, so the certificate choice is made on the views the type choice left.
        settle();
        ((EditText) psv.findViewById(R.id.et_name)).setText(name);
        ((Spinner) psv.findViewById(R.id.s_crtype)).setSelection(cer, false);
        settle();
        ((EditText) psv.findViewById(R.id.et_no)).setText(no);
        // The add button reads the fields as they are at click time; settle then runs what the
        // click posted.
        psv.findViewById(R.id.btn_add).performClick();
        settle();
    }

    /** Picks an industry feature the way its drop-down row would. */
    static void pickFeature(NomalShowActivity input, String typed, String row) {
        AutoCompleteTextView actv = input.findViewById(R.id.actv_hytd);
        // Typing starts the drop-down filtering. Rows arrive later, so the loop below waits until
        // a row's toString equals row exactly.
        actv.setText(typed);
        ListAdapter adapter = actv.getAdapter();
        idleUntil(() -> {
            for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).toString().equals(row)) return true;
            return false;
        });
        // Finds the row again with the same match and calls the item-click listener with a view
        // from the adapter, as a tap would; i serves as both position and id.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(row)) {
                View v = adapter.getView(i, null, (ViewGroup) actv.getParent());
                actv.getOnItemClickListener().onItemClick(null, v, i, i);
                // Only the first matching row is chosen.
                break;
            }
        }
        settle();
    }

    /** List → 我要调整 → 文号 and name → the 名称调整 screen. */
    NomalShowActivity openAdjustment(String loginName, String notNo, String entName) {
        SingleTaskShowActivity list = loginToList(loginName);
        click(list, R.id.btn_change);
        NomalShowActivity auth = next(list, NomalShowActivity.class);
        // Confirms that btn_change led to the adjustment screen before its fields are filled.
        assertEquals("我要调整", title(auth));
        input(auth, R.id.il_regno, notNo);
        input(auth, R.id.il_name, entName);
        click(auth, R.id.btn_next);
        // The 文号 and name are checked by the server, so the change screen is taken only once auth
        // has started it.
        idleUntil(() -> shadowOf(auth).peekNextStartedActivity() != null);
        NomalShowActivity change = next(auth, NomalShowActivity.class);
        // Returns only after the main-type spinner inside mtsv_maintype has items, so callers can
        // select on it at once.
        idleUntil(() -> ((Spinner) change.findViewById(R.id.mtsv_maintype).findViewById(R.id.s_type)).getCount() > 0);
        return change;
    }

    // ---- state set up through the app's API client ----------------------------------------------

    static RegisterApiClient api() {
        // A new client per call. The helpers below call toBlocking().first() on what it returns,
        // so each request finishes before the test goes on, and an error from it is rethrown into
        // the test.
        return new RegisterApiClient();
    }

    /** A registered account (password "secret1"); its userId. */
    String newUser(String loginName) {
        // The blocking call returns the first value the registration emits, the new userId. The
        // account's id number is ID1.
        return api().regist(loginName, "secret1", "问题", "答案", "张三", "1", "1", ID1, "157", "04710000000",
                "13912345678", "a@b.cn", "呼和浩特", "010000").toBlocking().first();
    }

    /** A saved, unsubmitted 名称登记 of 科技/软件开发 in 150100; its input (saveResult set). */
    NameCheckInput savedName(String userId, String entTra) {
        // The full name is built from entTra. For example, entTra "北辰" gives "北辰科技（内蒙古）有限公司" with
        // industry code 6510.
        return savedName(userId, entTra + "科技（内蒙古）有限公司", entTra, "6510");
    }

    /**
     * Fixes the rest of the input: organ code 150100 and the pieces "科技", "有限公司" and "I" passed to
     * NameCheckInput.
     */
    NameCheckInput savedName(String userId, String fullname, String entTra, String industryCo) {
        ValueCode org = new ValueCode();
        org.code = "150100";
        // The userId travels inside NameCheckBaseData with the selection; the boolean flags are
        // passed as they stand.
        NameCheckSelect select = new NameCheckSelect(true, org, false, false, new NameCheckBaseData(userId, true));
        NameCheckInput input = new NameCheckInput(fullname, "科技", entTra, "有限公司", industryCo, "I", select);
        // saveResult keeps the server's map from the save. submitted later reads its nameId and
        // nameTypeCo from it.
        input.saveResult = api().saveName(input).toBlocking().first().map;
        return input;
    }

    /** A name submitted with a natural person and a company as investors, then reviewed: state 预查通过. */
    NameCheckInput approvedName(String userId, String entTra) {
        // 31 minutes is one more than the 30-minute review that passMinutes describes, which is
        // how the name reaches 预查通过.
        return submitted(savedName(userId, entTra), 31);
    }

    /** Submits the saved name with two investors and lets minutes pass. */
    NameCheckInput submitted(NameCheckInput input, long minutes) {
        // Both investors go as one JSON array tied to the saved nameId. The natural-person entry
        // uses ID1 and the company entry a credit code, and each leaves the other kind's fields
        // null.
        String investors = new Gson().toJson(Arrays.asList(
                new PersonInfoJson(input.saveResult.nameId, "20", "张三", "10", ID1, null, null),
                new PersonInfoJson(input.saveResult.nameId, "10", "青城控股集团有限公司", null, null, "1", "91150100MA0N000002")));
        // The submission completes before passMinutes moves the clock, so the minutes count from
        // after it.
        api().submitNameCheck(input, investors, input.saveResult.nameTypeCo, "1", "1").toBlocking().first();
        passMinutes(minutes);
        // Returns the same input object, so the call can wrap savedName directly.
        return input;
    }

    /** Moves the server's clock on (the review of submitted names takes 30 minutes). */
    void passMinutes(long m) {
        minutes += m;
        // Each call rebuilds the offset from the running Asia/Shanghai system clock with the
        // running total, not with m alone, so calls add up: 31 then 5 gives 36 minutes ahead.
        server.store().setClock(Clock.offset(Clock.system(ZoneId.of("Asia/Shanghai")), Duration.ofMinutes(minutes)));
    }

    /** The server's record of a transaction. */
    JsonObject record(String transactId) {
        // Reads the stored JSON directly, keyed by transactId; getAsJsonObject gives null for an
        // id that isn't there.
        return server.store().table("nameChecks").getAsJsonObject(transactId);
    }

    /** The server's record that holds the name (not an adjustment draft). */
    JsonObject nameRecord(String nameId) {
        JsonObject table = server.store().table("nameChecks");
        // The table is keyed by transaction, not by nameId, so every record is scanned. An
        // adjustment draft shares the nameId, so records whose busiType is 名称调整 are skipped.
        for (String id : table.keySet()) {
            JsonObject r = table.getAsJsonObject(id);
            // Every record is expected to have nameId and busiType; a record missing either throws
            // here.
            if (r.get("nameId").getAsString().equals(nameId) && !r.get("busiType").getAsString().equals("名称调整")) return r;
        }
        // Gives the first match in the table's key order, or null when only adjustment records or
        // none carry the nameId.
        return null;
    }
}
