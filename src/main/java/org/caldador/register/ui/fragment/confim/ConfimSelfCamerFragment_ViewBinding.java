/*
 * Wires ConfimSelfCamerFragment's replay and submit buttons to replay(View) and onSubmit() with
 * debounced click listeners. Both views are remembered so unbind can detach the same instances
 * later. A second unbind throws IllegalStateException.
 */
package org.caldador.register.ui.fragment.confim;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class ConfimSelfCamerFragment_ViewBinding implements Unbinder {
    private ConfimSelfCamerFragment target;

    private View viewBtnReplay;

    private View viewBtnSubmit;

    @UiThread
    public ConfimSelfCamerFragment_ViewBinding(final ConfimSelfCamerFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_replay, "method 'replay'");
        viewBtnReplay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.replay(v);
            }
        });

        // Like btn_replay, btn_submit is required, so a missing id throws here during
        // construction, before any listener is installed on it.
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
        viewBtnSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is not forwarded because onSubmit is called without arguments.
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Detaching the listener releases the fragment captured by the anonymous class.
        viewBtnReplay.setOnClickListener(null);
        viewBtnReplay = null;

        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
    }
}
