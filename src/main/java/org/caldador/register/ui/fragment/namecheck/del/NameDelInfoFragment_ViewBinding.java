/*
 * Binds the submit button in a fragment's layout to the fragment's onSubmit handler through a
 * debounced click listener, and unbind undoes the binding.
 */
package org.caldador.register.ui.fragment.namecheck.del;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameDelInfoFragment_ViewBinding implements Unbinder {
  private NameDelInfoFragment target;

  private View btnSubmit;

  @UiThread
  public NameDelInfoFragment_ViewBinding(final NameDelInfoFragment target, View source) {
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
    // Because target is cleared at the end, this check rejects a second unbind; before that, the
    // listener is removed so the button stops calling into the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnSubmit.setOnClickListener(null);
    btnSubmit = null;

    target = null;
  }
}
