/*
 * Binds SinFragment's submit button to onSubmit() through a debounced click listener and undoes
 * the binding in unbind. unbind is valid once.
 */
package org.caldador.register.ui.fragment.confim;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class SinFragment_ViewBinding implements Unbinder {
    private SinFragment target;

    private View viewBtnSubmit;

    @UiThread
    public SinFragment_ViewBinding(final SinFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
        viewBtnSubmit = view;
        // The debouncing listener lets the first tap through and ignores taps that arrive before
        // that tap has finished being handled, so quick repeats submit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Clearing the listener is required because the anonymous listener holds the fragment
        // reference.
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;

    }
}
