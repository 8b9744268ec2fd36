/*
 * Binds AnPersonLoginFragment's send button, modify-mobile text and login button to the fragment's
 * handlers, the last one for both tap and long press. Taps go through debounced listeners, so a
 * fast double tap reaches the handler once. Views are stored only so unbind can later strip their
 * listeners, and unbind is allowed a single time.
 */
package org.caldador.register.ui.fragment.announcement;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class AnPersonLoginFragment_ViewBinding implements Unbinder {
    private AnPersonLoginFragment target;

    private View viewBtnSend;

    private View viewTvModifyMobile;

    private View viewBtnLogin;

    @UiThread
    public AnPersonLoginFragment_ViewBinding(final AnPersonLoginFragment target, View source) {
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

        // If btn_login is absent, findRequiredView throws at once with a description listing
        // onLogin and onReset, the two handlers that depend on it.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin' and method 'onReset'");
        viewBtnLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogin(v);
            }
        });
        // The boolean from onReset decides whether the long press is consumed. Returning true
        // stops the ordinary click, and with it onLogin, from firing afterwards.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onReset(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Setting target to null right after the check turns it into a one-shot flag, so a second
        // unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewBtnSend.setOnClickListener(null);
        viewBtnSend = null;

        viewTvModifyMobile.setOnClickListener(null);
        viewTvModifyMobile = null;

        // Clearing both the click and long-click listeners drops the last references that let this
        // view reach the fragment.
        viewBtnLogin.setOnClickListener(null);
        viewBtnLogin.setOnLongClickListener(null);
        viewBtnLogin = null;
    }
}
