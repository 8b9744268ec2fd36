/*
 * Connects three required buttons in the fragment's layout to its back, next and submit handlers,
 * and later disconnects them. The constructor looks up each button under the source view, keeps it
 * in a field and attaches a debouncing click listener that forwards the click to the matching
 * fragment method. unbind may run at most once afterward, and it removes those listeners again.
 */
package org.caldador.register.ui.fragment.fileuoload;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class FileUploadDetailInfoFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, so a null value marks the bindings as already released.
   */
  private FileUploadDetailInfoFragment target;

  private View backButton;

  private View nextButton;

  private View submitButton;

  /**
   * Each lookup throws if its id is absent from source, so when a later lookup fails the earlier
   * buttons are already wired.
   */
  @UiThread
  public FileUploadDetailInfoFragment_ViewBinding(final FileUploadDetailInfoFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmitClick'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backButton.setOnClickListener(null);
    backButton = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
