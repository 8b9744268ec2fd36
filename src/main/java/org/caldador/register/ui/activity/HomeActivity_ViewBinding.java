/*
 * Attaches a debouncing click listener to each of ten optional buttons and text views of
 * HomeActivity, all forwarding to the same onAllClick method. That method receives the clicked
 * View, so it must branch on it. Every lookup uses findViewById, so any view missing from the
 * layout is left unbound and its field stays null. unbind walks the same ten fields, clears the
 * listener and reference of each non-null one, then nulls target so a second call throws.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import org.caldador.register.nmg.R;

public final class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Each View field keeps its looked-up view only so unbind can remove the listener; null means
   * the view was not found.
   */
  private View assertView;

  private View netRegistView;

  private View entLoginView;

  private View bussinessComfimView;

  private View notifyView;

  private View bussinessDoView;

  private View guidView;

  private View announceView;

  private View announceNotifyView;

  private View namecheckView;

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup, and each block copies it into its own field before
    // moving on, so unbind relies on the fields, not the local.
    View view;
    // Missing views are tolerated; for example, a layout with only btn_assert and tv_namecheck
    // leaves eight fields null and binds just those two.
    view = source.findViewById(R.id.btn_assert);
    if (view != null) {
      assertView = view;
      // DebouncingOnClickListener ignores a further click that arrives before its reset runs on
      // the main thread, so a quick double tap reaches onAllClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_net_regist);
    if (view != null) {
      netRegistView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_ent_login);
    if (view != null) {
      entLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_bussiness_comfim);
    if (view != null) {
      bussinessComfimView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_notify);
    if (view != null) {
      notifyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_bussiness_do);
    if (view != null) {
      bussinessDoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_guid);
    if (view != null) {
      guidView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    // The text views tv_announce, tv_announce_notify and tv_namecheck are wired the same way as
    // the buttons and reach the same handler.
    view = source.findViewById(R.id.tv_announce);
    if (view != null) {
      announceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_announce_notify);
    if (view != null) {
      announceNotifyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_namecheck);
    if (view != null) {
      namecheckView = view;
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
    // Guards against a second unbind; target is nulled only after all ten listeners are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each null check mirrors the optional lookup, skipping views that were never found instead of
    // throwing NullPointerException.
    if (assertView != null) {
      assertView.setOnClickListener(null);
      assertView = null;
    }
    if (netRegistView != null) {
      netRegistView.setOnClickListener(null);
      netRegistView = null;
    }
    if (entLoginView != null) {
      entLoginView.setOnClickListener(null);
      entLoginView = null;
    }
    if (bussinessComfimView != null) {
      bussinessComfimView.setOnClickListener(null);
      bussinessComfimView = null;
    }
    if (notifyView != null) {
      notifyView.setOnClickListener(null);
      notifyView = null;
    }
    if (bussinessDoView != null) {
      bussinessDoView.setOnClickListener(null);
      bussinessDoView = null;
    }
    if (guidView != null) {
      guidView.setOnClickListener(null);
      guidView = null;
    }
    if (announceView != null) {
      announceView.setOnClickListener(null);
      announceView = null;
    }
    if (announceNotifyView != null) {
      announceNotifyView.setOnClickListener(null);
      announceNotifyView = null;
    }
    if (namecheckView != null) {
      namecheckView.setOnClickListener(null);
      namecheckView = null;
    }

    target = null;
  }
}
