/*
 * Connects the fragment's next button to its onNext handler through a debouncing click listener,
 * and undoes that in unbind(). The constructor runs on the UI thread against the inflated view.
 * unbind() works only once, because a second call sees target as null and throws.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameAuthCheckFragment_ViewBinding implements Unbinder {
  private NameAuthCheckFragment target;

  private View btnNext;

  @UiThread
  public NameAuthCheckFragment_ViewBinding(final NameAuthCheckFragment target, View source) {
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

    // The anonymous listener captures the fragment, so clearing it drops the view's reference back
    // to the fragment.
    btnNext.setOnClickListener(null);
    btnNext = null;
  }
}
