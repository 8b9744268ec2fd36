/*
 * Attaches the fragment's save method to the required save button through a debounced click
 * listener. unbind removes that listener and drops the view, throwing if the bindings are already
 * cleared.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class PersonRegistFragment_ViewBinding implements Unbinder {
  private PersonRegistFragment target;

  private View saveButton;

  @UiThread
  public PersonRegistFragment_ViewBinding(final PersonRegistFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if btn_save is missing, so the layout must
    // contain it.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
