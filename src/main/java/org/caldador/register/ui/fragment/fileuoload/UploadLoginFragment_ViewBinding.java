/*
 * Looks up the required login button under the source view, routes its debounced clicks to the
 * fragment's onLogin and keeps the button so unbind can detach the listener; the binding must be
 * built on the UI thread.
 */
package org.caldador.register.ui.fragment.fileuoload;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class UploadLoginFragment_ViewBinding implements Unbinder {
  private UploadLoginFragment target;

  private View loginButton;

  @UiThread
  public UploadLoginFragment_ViewBinding(final UploadLoginFragment target, View source) {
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
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener drops the view's hold on the anonymous listener, which captures the
    // fragment.
    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
