/*
 * Wires three required views: send goes to send, the modify-mobile text view to onModifyMobile,
 * and the login button to onLogin on click and to onReset on long click. Only the click listeners
 * are debounced; the long-click listener calls straight through. unbind removes all four
 * listeners, drops the views and fails if already run.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class CompanyLoginFragment_ViewBinding implements Unbinder {
  private CompanyLoginFragment target;

  private View sendButton;

  private View modifyMobileView;

  private View loginButton;

  @UiThread
  public CompanyLoginFragment_ViewBinding(final CompanyLoginFragment target, View source) {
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
    // When onReset returns true the long press is consumed and Android does not also deliver the
    // ordinary click to onLogin; returning false lets that click through.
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
    // The long-click listener is removed separately because clearing the click listener leaves it
    // in place.
    loginButton.setOnLongClickListener(null);
    loginButton = null;
  }
}
