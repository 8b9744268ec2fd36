/*
 * Wires the activity's down button, if the layout has one, to onDown through a debounced click
 * listener, and undoes that on unbind. unbind works once; a second call throws because target is
 * already null.
 */
package org.caldador.register.ui.activity.confim;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import org.caldador.register.nmg.R;

public final class ConfimGuidSecondActivity_ViewBinding implements Unbinder {
  private ConfimGuidSecondActivity target;

  private View viewBtnDown;

  @UiThread
  public ConfimGuidSecondActivity_ViewBinding(final ConfimGuidSecondActivity target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.btn_down);
    // When btn_down is absent, no listener is set and viewBtnDown stays null, which unbind checks
    // for.
    if (view != null) {
      viewBtnDown = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onDown();
        }
      });
    }
  }

  @Override
  public void unbind() {
    ConfimGuidSecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    if (viewBtnDown != null) {
      viewBtnDown.setOnClickListener(null);
      viewBtnDown = null;
    }
  }
}
