/*
 * Connects the required login and register buttons to the fragment's onLogin and onRegist handlers
 * as debounced clicks. Both views are looked up under source in that order and stored, so that
 * unbind, which is allowed once, can remove the listeners and drop the references.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class OldLoginFragment_ViewBinding implements Unbinder {
  private OldLoginFragment target;

  private View loginButton;

  private View registerButton;

  @UiThread
  public OldLoginFragment_ViewBinding(final OldLoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin(v);
      }
    });
    // If btn_register is absent, this throws after the login button already has its listener.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegist'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegist(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    loginButton.setOnClickListener(null);
    loginButton = null;
    registerButton.setOnClickListener(null);
    registerButton = null;
  }
}
