/*
 * Wires the login and register buttons of UserLoginActivity to onLogin and onRegist through
 * debouncing listeners. Both views are required, and unbind detaches both listeners before nulling
 * the target.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class UserLoginActivity_ViewBinding implements Unbinder {
  private UserLoginActivity target;

  private View loginView;

  private View registerView;

  @UiThread
  public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if btn_login is absent; the string describes the bound handler in that error.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin(v);
      }
    });
    // Same pattern for btn_register, whose clicks go to onRegist.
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
    // A cleared target means unbind has already run, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    target = null;
  }
}
