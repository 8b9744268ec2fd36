/*
 * Binds a save button and a view with id tv_check to the fragment's onSave and onCheck handlers,
 * each passed the clicked view, and unbind removes both listeners.
 */
package org.caldador.register.ui.fragment.user;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  private View btnSave;

  private View tvCheck;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSave'");
    btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    // The tv_check view gets a click listener just like a button; it must be in the layout, or
    // findRequiredView throws.
    view = Utils.findRequiredView(source, R.id.tv_check, "method 'onCheck'");
    tvCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheck(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws if unbind already ran, since target is nulled as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnSave.setOnClickListener(null);
    btnSave = null;
    tvCheck.setOnClickListener(null);
    tvCheck = null;

    target = null;
  }
}
