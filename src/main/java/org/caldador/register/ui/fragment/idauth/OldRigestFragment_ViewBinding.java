/*
 * Routes debounced clicks on the required register button to the fragment's onRegist. unbind
 * detaches that listener and forgets the view, and calling unbind again throws because target is
 * already null.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class OldRigestFragment_ViewBinding implements Unbinder {
  private OldRigestFragment target;

  private View registerButton;

  @UiThread
  public OldRigestFragment_ViewBinding(final OldRigestFragment target, View source) {
    // The field lets unbind detect a second call; the listener uses the captured constructor
    // argument, not this field.
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegist'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegist(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    registerButton.setOnClickListener(null);
    registerButton = null;
  }
}
