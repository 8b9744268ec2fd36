/*
 * Binds the btn_replay view to the fragment's onButton and the btn_reset view to onReset, both as
 * debounced clicks, and undoes both in unbind. The fields keep the two views only for that
 * cleanup, and unbind throws IllegalStateException when called a second time.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class CardResaultFragment_ViewBinding implements Unbinder {
  private CardResaultFragment target;

  private View replayButton;

  private View resetButton;

  @UiThread
  public CardResaultFragment_ViewBinding(final CardResaultFragment target, View source) {
    this.target = target;

    View view;
    // The handler here is onButton, so changing what this button does means editing that fragment
    // method.
    view = Utils.findRequiredView(source, R.id.btn_replay, "method 'onButton'");
    replayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onReset'");
    resetButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReset(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    replayButton.setOnClickListener(null);
    replayButton = null;
    resetButton.setOnClickListener(null);
    resetButton = null;
  }
}
