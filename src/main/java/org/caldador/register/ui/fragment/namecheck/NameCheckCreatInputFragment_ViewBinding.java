/*
 * Binds five buttons in the fragment's view (next, confirm-next, again, check and cancel) through
 * debouncing listeners, each to its own handler on the fragment, with the clicked view passed
 * along. All five ids must be present in the layout or construction fails. unbind() clears the
 * fragment reference first, then removes each listener and view in the order they were bound; a
 * second call throws.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckCreatInputFragment_ViewBinding implements Unbinder {
  private NameCheckCreatInputFragment target;

  private View btnNext;

  private View btnConfirmNext;

  private View btnAgain;

  private View btnCheck;

  private View btnCancel;

  @UiThread
  public NameCheckCreatInputFragment_ViewBinding(final NameCheckCreatInputFragment target,
      View source) {
    this.target = target;

    // One local is reused for every lookup, and each result is also kept in a field so that
    // unbind() can reach it later.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext(v);
      }
    });
    // The handler name onConfimNext must match the fragment's method exactly, because the call is
    // a direct compiled call and not a reflective lookup.
    view = Utils.findRequiredView(source, R.id.btn_confirm_next, "method 'onConfimNext'");
    btnConfirmNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfimNext(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_again, "method 'onAgain'");
    btnAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgain(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check, "method 'onCheck'");
    btnCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheck(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener releases the fragment that the anonymous listener classes captured.
    btnNext.setOnClickListener(null);
    btnNext = null;
    btnConfirmNext.setOnClickListener(null);
    btnConfirmNext = null;
    btnAgain.setOnClickListener(null);
    btnAgain = null;
    btnCheck.setOnClickListener(null);
    btnCheck = null;
    btnCancel.setOnClickListener(null);
    btnCancel = null;
  }
}
