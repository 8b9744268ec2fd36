/*
 * Connects the login button in LoginFragment's layout to its onLogin(View) handler through a
 * debounced click listener. unbind detaches the listener and clears both references, and may run
 * only once per binding.
 */
package org.caldador.register.ui.fragment.allEl;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    private View viewBtnLogin;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws IllegalStateException if btn_login is missing from source, with
        // a message that names onLogin, so a bad layout fails at bind time rather than on the
        // first tap.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        viewBtnLogin.setOnClickListener(null);
        viewBtnLogin = null;

    }
}
