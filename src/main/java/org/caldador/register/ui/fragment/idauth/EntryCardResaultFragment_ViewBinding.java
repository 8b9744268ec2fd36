/*
 * Binds the btn_replay view to the fragment's onButton and btn_submit to onSubmit, each through a
 * debounced click listener, and keeps both views so unbind can strip the listeners. Construction
 * needs both ids present under source. unbind runs once, nulling target first so that a repeat
 * call throws.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class EntryCardResaultFragment_ViewBinding implements Unbinder {
  private EntryCardResaultFragment target;

  private View replayButton;

  private View submitButton;

  @UiThread
  public EntryCardResaultFragment_ViewBinding(final EntryCardResaultFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_replay, "method 'onButton'");
    replayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmit'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Without these removals the views would still hold listeners that capture the fragment.
    replayButton.setOnClickListener(null);
    replayButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
