/*
 * Hooks the next button of the fragment's view to onNext through a listener that ignores rapid
 * repeat clicks, and detaches it in unbind(). unbind() can run only once, since target doubles as
 * the bound flag.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckCreatGuidFragment_ViewBinding implements Unbinder {
  private NameCheckCreatGuidFragment target;

  private View btnNext;

  @UiThread
  public NameCheckCreatGuidFragment_ViewBinding(final NameCheckCreatGuidFragment target,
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
    // A null target means the bindings were already cleared, so a repeat call fails fast instead
    // of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnNext.setOnClickListener(null);
    btnNext = null;
  }
}
