/*
 * Binds the submit button in a fragment's layout to the fragment's onSubmit handler, which takes
 * no argument, and unbind removes the listener.
 */
package org.caldador.register.ui.fragment.web;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class WebSinFragment_ViewBinding implements Unbinder {
  private WebSinFragment target;

  private View btnSubmit;

  @UiThread
  public WebSinFragment_ViewBinding(final WebSinFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled last, so a repeated unbind finds it null and throws instead of using the
    // already cleared btnSubmit.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnSubmit.setOnClickListener(null);
    btnSubmit = null;

    target = null;
  }
}
