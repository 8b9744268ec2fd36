/*
 * Binds the login and register buttons in the fragment's view to onLogin and onRegist through
 * debouncing click listeners, each handler receiving the clicked view; unbind() removes both. Both
 * ids must exist in the layout, and unbind() throws if it is called after an earlier unbind().
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckLoginFragment_ViewBinding implements Unbinder {
  private NameCheckLoginFragment target;

  private View btnLogin;

  private View btnRegister;

  @UiThread
  public NameCheckLoginFragment_ViewBinding(final NameCheckLoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    btnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin(v);
      }
    });
    // The register button maps to onRegist, and the method name here must match the fragment's
    // spelling or this class will not compile.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegist'");
    btnRegister = view;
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

    btnLogin.setOnClickListener(null);
    btnLogin = null;
    btnRegister.setOnClickListener(null);
    btnRegister = null;
  }
}
