/*
 * Links the activity's confirm button to onSubmit through a debounced click listener, and removes
 * that link on unbind.
 */
package org.caldador.register.ui.activity.confim;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class ConfimSinActivity_ViewBinding implements Unbinder {
  private ConfimSinActivity target;

  private View viewBtnConfirm;

  @UiThread
  public ConfimSinActivity_ViewBinding(final ConfimSinActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when btn_confirm is missing, so after construction viewBtnConfirm is
    // never null and unbind clears it without a check.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onSubmit'");
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    ConfimSinActivity target = this.target;
    // target was set to null by the first call, so any later call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
