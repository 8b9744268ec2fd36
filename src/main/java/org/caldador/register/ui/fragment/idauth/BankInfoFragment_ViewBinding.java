/*
 * Binds two required buttons, submit and send, so that their debounced clicks call the fragment's
 * onSubmit and send methods. The constructor wires submit first and then send. unbind clears the
 * target, removes both listeners and forgets both views, and a second unbind throws
 * IllegalStateException.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class BankInfoFragment_ViewBinding implements Unbinder {
  private BankInfoFragment target;

  private View submitButton;

  private View sendButton;

  @UiThread
  public BankInfoFragment_ViewBinding(final BankInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    submitButton = view;
    // The debouncing listener shares one enabled flag across all such listeners and re-enables it
    // through a posted runnable, so a rapid second tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'send'");
    sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
