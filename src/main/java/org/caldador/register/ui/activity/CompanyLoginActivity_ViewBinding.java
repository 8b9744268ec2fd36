/*
 * Connects the login button of CompanyLoginActivity to its onLogin handler through a debouncing
 * click listener; unbind removes that listener and drops both references.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class CompanyLoginActivity_ViewBinding implements Unbinder {
  private CompanyLoginActivity target;

  private View loginView;

  @UiThread
  public CompanyLoginActivity_ViewBinding(final CompanyLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks btn_login; the string names the bound handler for that error message.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target null and throws, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    loginView.setOnClickListener(null);
    loginView = null;

    target = null;
  }
}
