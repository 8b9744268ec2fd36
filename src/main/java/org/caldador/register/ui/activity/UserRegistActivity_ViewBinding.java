/*
 * Binds the register button of UserRegistActivity to onRegist with a debouncing listener, and
 * unbind removes it.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class UserRegistActivity_ViewBinding implements Unbinder {
  private UserRegistActivity target;

  private View registerView;

  @UiThread
  public UserRegistActivity_ViewBinding(final UserRegistActivity target, View source) {
    this.target = target;

    View view;
    // btn_register is required: findRequiredView throws when source lacks it, so construction
    // fails instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegist'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegist(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    registerView.setOnClickListener(null);
    registerView = null;

    target = null;
  }
}
