/*
 * Binds the next button in the given view to the fragment's onNext, passing the clicked view,
 * through a debouncing listener; unbind() removes it. Calling unbind() a second time throws
 * because target is already null.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckCreatGuidFragment2_ViewBinding implements Unbinder {
  private NameCheckCreatGuidFragment2 target;

  private View btnNext;

  @UiThread
  public NameCheckCreatGuidFragment2_ViewBinding(final NameCheckCreatGuidFragment2 target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if btn_next is absent from the source view, and the description
    // string names the binding in that error.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNext.setOnClickListener(null);
    btnNext = null;
  }
}
