/*
 * Routes taps on EntShowPicFragment's back button to onBackClick(View) through a debounced click
 * listener, and removes that listener in unbind, which may run only once.
 */
package org.caldador.register.ui.fragment.el;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class EntShowPicFragment_ViewBinding implements Unbinder {
    private EntShowPicFragment target;

    private View viewBtnBack;

    @UiThread
    public EntShowPicFragment_ViewBinding(final EntShowPicFragment target, View source) {
        this.target = target;

        View view;
        // A layout lacking btn_back makes this throw during construction, with onBackClick named
        // in the message.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Removing the listener breaks the reference from the button to the fragment that the
        // anonymous listener holds.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;

    }
}
