/*
 * Wires the send button to send, the modify-mobile text view to onModifyMobile, and the login
 * button to onLogin for a tap and onReset for a long press. Each lookup requires its id under
 * source. Taps pass through debouncing listeners, while the long press goes straight to onReset.
 * unbind, allowed once, clears every listener, including the long-click one, and drops the views.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class PersonLoginFragment_ViewBinding implements Unbinder {
  private PersonLoginFragment target;

  private View sendButton;

  private View modifyMobileView;

  private View loginButton;

  @UiThread
  public PersonLoginFragment_ViewBinding(final PersonLoginFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'send'");
    sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_mobile, "method 'onModifyMobile'");
    modifyMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModifyMobile(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogin' and method 'onReset'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin(v);
      }
    });
    // onReset's boolean decides whether the long press is consumed; true stops Android from also
    // firing the click that would call onLogin.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onReset(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sendButton.setOnClickListener(null);
    sendButton = null;
    modifyMobileView.setOnClickListener(null);
    modifyMobileView = null;
    loginButton.setOnClickListener(null);
    // Clearing the click listener alone would leave this long-click listener, and with it the
    // captured fragment, attached.
    loginButton.setOnLongClickListener(null);
    loginButton = null;
  }
}
