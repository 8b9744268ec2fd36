/*
 * Attaches the fragment's onPic handler to the required camera button as a debounced click and
 * detaches it in unbind, which throws if the bindings were already cleared.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class CamerFragment_ViewBinding implements Unbinder {
  private CamerFragment target;

  private View cameraButton;

  @UiThread
  public CamerFragment_ViewBinding(final CamerFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception that findRequiredView throws when
    // btn_camer is missing from source.
    view = Utils.findRequiredView(source, R.id.btn_camer, "method 'onPic'");
    cameraButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPic(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cameraButton.setOnClickListener(null);
    cameraButton = null;
  }
}
