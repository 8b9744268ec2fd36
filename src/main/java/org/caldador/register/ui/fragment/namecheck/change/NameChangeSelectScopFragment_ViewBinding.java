/*
 * Connects three buttons in a fragment's layout to the fragment's handlers. The constructor finds
 * each button by id in the source view, keeps it, and installs a debounced click listener that
 * calls onTemp, onBack or onSubmit on the target. unbind undoes this work and may run only once.
 */
package org.caldador.register.ui.fragment.namecheck.change;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameChangeSelectScopFragment_ViewBinding implements Unbinder {
  private NameChangeSelectScopFragment target;

  private View btnTemp;

  private View btnBack;

  private View btnSubmit;

  @UiThread
  public NameChangeSelectScopFragment_ViewBinding(final NameChangeSelectScopFragment target,
      View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws, naming the handler, if the id is absent from source, so the
    // layout must contain all three buttons.
    view = Utils.findRequiredView(source, R.id.btn_temp, "method 'onTemp'");
    btnTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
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
    // A null target means unbind already ran, so a second call throws instead of touching the
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener drops the anonymous classes' hold on target, so the views no longer
    // reach the fragment.
    btnTemp.setOnClickListener(null);
    btnTemp = null;
    btnBack.setOnClickListener(null);
    btnBack = null;
    btnSubmit.setOnClickListener(null);
    btnSubmit = null;

    target = null;
  }
}
