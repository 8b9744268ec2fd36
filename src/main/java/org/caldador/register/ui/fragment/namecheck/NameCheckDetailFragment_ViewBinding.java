/*
 * Attaches debouncing click listeners to the back, next and change buttons so that they call the
 * fragment's onBackClick, onNextClick and onChangeClick; none of these receives the clicked view.
 * unbind() nulls target as a used flag, then clears each listener and field, and calling it again
 * throws.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckDetailFragment_ViewBinding implements Unbinder {
  private NameCheckDetailFragment target;

  private View btnBack;

  private View btnNext;

  private View btnChange;

  @UiThread
  public NameCheckDetailFragment_ViewBinding(final NameCheckDetailFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup uses findRequiredView, so a layout lacking btn_back, btn_next or btn_change
    // makes construction fail rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onChangeClick'");
    btnChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each button must lose its listener before its field is nulled, since the field is the only
    // handle this class keeps on it.
    btnBack.setOnClickListener(null);
    btnBack = null;
    btnNext.setOnClickListener(null);
    btnNext = null;
    btnChange.setOnClickListener(null);
    btnChange = null;
  }
}
