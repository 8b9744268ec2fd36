/*
 * Binds two buttons of CamerActivity to its onCancel and onCamer handlers through debouncing click
 * listeners, and unbind undoes this. The constructor needs a source containing both ids, because
 * findRequiredView throws otherwise. unbind clears the listeners and references and works only
 * once.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public class CamerActivity_ViewBinding<T extends CamerActivity> implements Unbinder {
  /**
   * Protected and generic, so a binding for a CamerActivity subtype can reuse these bindings;
   * unbind sets it to null.
   */
  protected T target;

  private View cancelView;

  private View camerView;

  @UiThread
  public CamerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camer, "method 'onCamer'");
    camerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamer(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    cancelView.setOnClickListener(null);
    cancelView = null;
    camerView.setOnClickListener(null);
    camerView = null;

    this.target = null;
  }
}
