/*
 * Binds the next button in a fragment's layout to the fragment's onNext handler, passing the
 * clicked view through. unbind removes that link again and throws if called a second time.
 */
package org.caldador.register.ui.fragment.namecheck.change;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckModifyCheckFragment_ViewBinding implements Unbinder {
  private NameCheckModifyCheckFragment target;

  private View btnNext;

  @UiThread
  public NameCheckModifyCheckFragment_ViewBinding(final NameCheckModifyCheckFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    btnNext = view;
    // The debouncing listener ignores clicks that follow too closely on one already handled, so a
    // quick double tap calls onNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnNext.setOnClickListener(null);
    btnNext = null;

    target = null;
  }
}
