/*
 * Connects EntLoginFragment's send and login buttons to its send(View) and onLogin(View) handlers
 * with debounced click listeners, storing each button so unbind can remove them. The constructor's
 * lookups throw if either id is missing. unbind may be called only once.
 */
package org.caldador.register.ui.fragment.el;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class EntLoginFragment_ViewBinding implements Unbinder {
    private EntLoginFragment target;

    private View viewBtnSend;

    private View viewBtnLogin;

    @UiThread
    public EntLoginFragment_ViewBinding(final EntLoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming send when btn_send is absent, so
        // the binding never ends up half-installed with a null view.
        view = Utils.findRequiredView(source, R.id.btn_send, "method 'send'");
        viewBtnSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.send(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
        viewBtnLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogin(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Because target becomes null on the first call, a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Each button's listener captured the fragment, so both must be cleared to let the
        // fragment be released.
        viewBtnSend.setOnClickListener(null);
        viewBtnSend = null;

        viewBtnLogin.setOnClickListener(null);
        viewBtnLogin = null;

    }
}
