/*
 * Connects the back, temp and submit buttons of the fragment's view to onBack, onTemp and onSubmit
 * through debouncing listeners, and removes those listeners in unbind(). These handlers take no
 * arguments, so the clicked view v is dropped. The constructor needs all three ids to be present,
 * and unbind() may run only once.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckCreatMoreFragment_ViewBinding implements Unbinder {
  private NameCheckCreatMoreFragment target;

  private View btnBack;

  private View btnTemp;

  private View btnSubmit;

  @UiThread
  public NameCheckCreatMoreFragment_ViewBinding(final NameCheckCreatMoreFragment target,
      View source) {
    this.target = target;

    // Buttons are looked up and bound in the order back, temp, submit, and unbind() releases them
    // in the same order.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    btnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_temp, "method 'onTemp'");
    btnTemp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTemp();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    // Setting target to null marks this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnBack.setOnClickListener(null);
    btnBack = null;
    btnTemp.setOnClickListener(null);
    btnTemp = null;
    btnSubmit.setOnClickListener(null);
    btnSubmit = null;
  }
}
