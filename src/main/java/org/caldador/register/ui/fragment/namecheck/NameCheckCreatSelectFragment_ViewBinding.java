/*
 * Wires the fragment's next button to onNext(View) with a debouncing click listener and tears it
 * down in unbind(). Binding requires btn_next in the source view, and unbinding twice throws
 * IllegalStateException.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckCreatSelectFragment_ViewBinding implements Unbinder {
  private NameCheckCreatSelectFragment target;

  private View btnNext;

  @UiThread
  public NameCheckCreatSelectFragment_ViewBinding(final NameCheckCreatSelectFragment target,
      View source) {
    this.target = target;

    View view;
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

    // Detaching the listener drops the view's hold on the fragment captured by the anonymous
    // class, and nulling the field lets the view itself be collected.
    btnNext.setOnClickListener(null);
    btnNext = null;
  }
}
