/*
 * Routes debounced clicks on two required buttons to the fragment: the replay button calls replay,
 * and the button under btn_submit calls use. The views are held only so unbind can remove their
 * listeners. unbind nulls the target first, which makes any later unbind throw.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class CardImgaeConfimFragment_ViewBinding implements Unbinder {
  private CardImgaeConfimFragment target;

  private View replayButton;

  private View submitButton;

  @UiThread
  public CardImgaeConfimFragment_ViewBinding(final CardImgaeConfimFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_replay, "method 'replay'");
    replayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.replay(v);
      }
    });
    // The field name follows the layout id, but the handler invoked is use, not a submit method.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'use'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.use(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    replayButton.setOnClickListener(null);
    replayButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
