/*
 * Binds a send button and a save button in a fragment's layout to the fragment's send and onRegist
 * handlers, each given the clicked view, and unbind undoes both bindings. The save button's id
 * leads to onRegist, not to a method named after saving.
 */
package org.caldador.register.ui.fragment.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class ChangePwdFragment_ViewBinding implements Unbinder {
  private ChangePwdFragment target;

  private View btnSend;

  private View btnSave;

  @UiThread
  public ChangePwdFragment_ViewBinding(final ChangePwdFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'send'");
    btnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onRegist'");
    btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegist(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Both listeners are cleared before target is dropped, so neither button can call into the
    // fragment after unbind returns.
    btnSend.setOnClickListener(null);
    btnSend = null;
    btnSave.setOnClickListener(null);
    btnSave = null;

    target = null;
  }
}
