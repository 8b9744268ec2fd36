/*
 * Fills the tv_left and et_right fields of a NomalInputLine from a source view, checking that each
 * id exists and has the expected type, and unbind nulls them again. The type parameter lets
 * subclasses reuse this binding, and @CallSuper requires overriding unbind methods to call this
 * one.
 */
package org.caldador.register.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public class NomalInputLine_ViewBinding<T extends NomalInputLine> implements Unbinder {
  protected T target;

  @UiThread
  public NomalInputLine_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.et_right = Utils.findRequiredViewAsType(source, R.id.et_right, "field 'et_right'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_left = null;
    target.et_right = null;

    this.target = null;
  }
}
