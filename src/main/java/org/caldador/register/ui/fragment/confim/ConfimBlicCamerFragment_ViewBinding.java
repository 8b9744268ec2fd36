/*
 * Attaches ConfimBlicCamerFragment's replay(View) and onSubmit() handlers to the replay and submit
 * buttons through debounced click listeners, and removes them in unbind. The view fields exist so
 * unbind can reach the same buttons. unbind may be called once per binding.
 */
package org.caldador.register.ui.fragment.confim;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class ConfimBlicCamerFragment_ViewBinding implements Unbinder {
    private ConfimBlicCamerFragment target;

    private View viewBtnReplay;

    private View viewBtnSubmit;

    @UiThread
    public ConfimBlicCamerFragment_ViewBinding(final ConfimBlicCamerFragment target, View source) {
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

        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
        viewBtnSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onSubmit takes no parameter, so the clicked view v is dropped here, unlike
                // replay, which receives it.
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        // target serves as the bound flag: it is null only after unbind, so a repeated call throws
        // instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewBtnReplay.setOnClickListener(null);
        viewBtnReplay = null;

        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
    }
}
