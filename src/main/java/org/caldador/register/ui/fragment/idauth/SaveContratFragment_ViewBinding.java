/*
 * Sends debounced clicks on the required submit button to the fragment's onSubmit. When unbind
 * runs it detaches the listener and nulls the view, and a second unbind throws
 * IllegalStateException.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class SaveContratFragment_ViewBinding implements Unbinder {
  private SaveContratFragment target;

  private View submitButton;

  @UiThread
  public SaveContratFragment_ViewBinding(final SaveContratFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    submitButton = view;
    // The debouncing flag is shared across these listeners, so a tap here is dropped if another
    // debounced button fired before the main thread re-enabled clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
