/*
 * Routes clicks on three optional frame views of Home2Activity to its single onAllClick handler,
 * which must tell them apart by the View passed in. Each id is looked up with findViewById, so a
 * missing view is skipped rather than causing a failure. unbind detaches listeners only from the
 * views that were found.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import org.caldador.register.nmg.R;

public final class Home2Activity_ViewBinding implements Unbinder {
  private Home2Activity target;

  private View guidView;

  private View homeView;

  private View notifyView;

  @UiThread
  public Home2Activity_ViewBinding(final Home2Activity target, View source) {
    this.target = target;

    View view;
    // Null here means the layout has no fl_guid; the field then stays null and unbind skips it.
    view = source.findViewById(R.id.fl_guid);
    if (view != null) {
      guidView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.fl_home);
    if (view != null) {
      homeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.fl_notify);
    if (view != null) {
      notifyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Target is nulled at the end, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    if (guidView != null) {
      guidView.setOnClickListener(null);
      guidView = null;
    }
    if (homeView != null) {
      homeView.setOnClickListener(null);
      homeView = null;
    }
    if (notifyView != null) {
      notifyView.setOnClickListener(null);
      notifyView = null;
    }

    target = null;
  }
}
