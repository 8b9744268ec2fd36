/*
 * Wires three views of AnCompanyLoginFragment's layout to its handlers: a send button, a
 * modify-mobile text and a login button that answers both tap and long press. The constructor
 * finds each view, keeps it in a field and installs listeners that forward to the fragment. unbind
 * undoes each step, and a second call throws.
 */
package org.caldador.register.ui.fragment.announcement;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class AnCompanyLoginFragment_ViewBinding implements Unbinder {
    private AnCompanyLoginFragment target;

    private View viewBtnSend;

    private View viewTvModifyMobile;

    private View viewBtnLogin;

    @UiThread
    public AnCompanyLoginFragment_ViewBinding(final AnCompanyLoginFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_send, "method 'send'");
        viewBtnSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.send(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_modify_mobile, "method 'onModifyMobile'");
        viewTvModifyMobile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onModifyMobile(v);
            }
        });

        // One lookup serves both the click and long-press bindings, so the error text for a
        // missing btn_login names both methods.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin' and method 'onReset'");
        viewBtnLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogin(v);
            }
        });
        // onReset's result goes straight back to Android. true marks the long press as consumed,
        // so no click fires when the finger lifts. false lets onLogin run as well.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onReset(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is null only after unbind, so this check makes a repeated unbind throw instead of
        // failing on the already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewBtnSend.setOnClickListener(null);
        viewBtnSend = null;

        viewTvModifyMobile.setOnClickListener(null);
        viewTvModifyMobile = null;

        // Both listeners must be removed because each anonymous listener captured the fragment
        // parameter. Nulling the target field alone would leave the button able to call into a
        // detached fragment.
        viewBtnLogin.setOnClickListener(null);
        viewBtnLogin.setOnLongClickListener(null);
        viewBtnLogin = null;
    }
}
