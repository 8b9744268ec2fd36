/*
 * Wires the back button in the fragment's layout to the fragment's onBack handler through a
 * debouncing click listener, and removes that listener again when unbind is called, which may
 * happen only once.
 */
package org.caldador.register.ui.fragment.fileuoload;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class FileUploadInfoFragment_ViewBinding implements Unbinder {
  private FileUploadInfoFragment target;

  private View backButton;

  @UiThread
  public FileUploadInfoFragment_ViewBinding(final FileUploadInfoFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and fails here, before it can touch the nulled
    // button field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
