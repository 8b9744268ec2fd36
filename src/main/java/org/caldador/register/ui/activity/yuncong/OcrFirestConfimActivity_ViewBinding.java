/*
 * ButterKnife binder that looks up the confirm and again buttons in the source view and sends
 * their clicks to the activity's single onClick. It keeps the target and both views so that unbind
 * can detach the listeners, and unbind may run only once.
 */
package org.caldador.register.ui.activity.yuncong;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class OcrFirestConfimActivity_ViewBinding implements Unbinder {
  private OcrFirestConfimActivity target;

  private View btnConfirmView;

  private View btnAgainView;

  @UiThread
  public OcrFirestConfimActivity_ViewBinding(final OcrFirestConfimActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    btnConfirmView = view;
    // The listener ignores a click that comes too soon after the previous one, and it passes the
    // clicked view so onClick can tell the two buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_again, "method 'onClick'");
    btnAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here instead of acting on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes, which capture the target, so the views
    // stop holding the activity after unbinding.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnAgainView.setOnClickListener(null);
    btnAgainView = null;
  }
}
