/*
 * Routes clicks on the create, change, modify and delete buttons through separate debouncing
 * listeners, all to the fragment's single onClick(View). Because every handler call is identical,
 * the clicked view passed in is the only thing that differs between them. unbind() is valid once
 * and releases all four buttons.
 */
package org.caldador.register.ui.fragment.namecheck;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class NameCheckListFragment_ViewBinding implements Unbinder {
  private NameCheckListFragment target;

  private View btnCreat;

  private View btnChange;

  private View btnModify;

  private View btnDel;

  @UiThread
  public NameCheckListFragment_ViewBinding(final NameCheckListFragment target, View source) {
    this.target = target;

    View view;
    // The description string names onClick for all four lookups, and it appears in the error
    // raised when an id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_creat, "method 'onClick'");
    btnCreat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onClick'");
    btnChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_modify, "method 'onClick'");
    btnModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_del, "method 'onClick'");
    btnDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared before the fields are nulled; otherwise the views would keep the
    // anonymous listeners, and through them the fragment, alive.
    btnCreat.setOnClickListener(null);
    btnCreat = null;
    btnChange.setOnClickListener(null);
    btnChange = null;
    btnModify.setOnClickListener(null);
    btnModify = null;
    btnDel.setOnClickListener(null);
    btnDel = null;
  }
}
