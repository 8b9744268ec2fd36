/*
 * Binds the save button in a fragment's layout to the fragment's onSave handler, passing the
 * clicked view. unbind clears the listener and references and may run only once.
 */
package org.caldador.register.ui.fragment.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class UserEditFragment_ViewBinding implements Unbinder {
  private UserEditFragment target;

  private View btnSave;

  @UiThread
  public UserEditFragment_ViewBinding(final UserEditFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSave'");
    btnSave = view;
    // Debounced, so a quick double tap yields one onSave call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnSave.setOnClickListener(null);
    btnSave = null;

    target = null;
  }
}
