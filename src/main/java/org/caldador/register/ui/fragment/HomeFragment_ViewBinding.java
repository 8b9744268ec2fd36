/*
 * Binds eleven buttons and text views of the home layout, where present, to the fragment's single
 * onAllClick handler and passes it the clicked view. Each lookup uses findViewById and is skipped
 * when the id is absent, leaving its field null. Every listener is debounced, so clicks in quick
 * succession are ignored. unbind clears target first, so a second call throws. It then removes
 * each listener that was set and drops its view reference.
 */
package org.caldador.register.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import org.caldador.register.nmg.R;

public final class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held only to route clicks. unbind sets it to null, which is how a repeat unbind is detected.
   */
  private HomeFragment target;

  /**
   * Each view field stays null if its id is missing from the layout, and unbind relies on that to
   * skip it.
   */
  private View viewBtnAssert;

  private View viewBtnNetRegist;

  private View viewBtnEntLogin;

  private View viewBtnBussinessComfim;

  private View viewBtnNotify;

  private View viewBtnBussinessDo;

  private View viewBtnGuid;

  private View viewTvAnnounce;

  private View viewTvReplaceEnt;

  private View viewTvAnnounceNotify;

  private View viewTvNamecheck;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // One local is reused for every lookup; each result is stored in its field before the next
    // lookup overwrites it.
    View view;
    // findViewById returns null rather than failing when the id is missing, so the fragment works
    // with layouts that leave out some of these views.
    view = source.findViewById(R.id.btn_assert);
    if (view != null) {
      viewBtnAssert = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The clicked view is passed through, so onAllClick learns which of the eleven views
          // fired.
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_net_regist);
    if (view != null) {
      viewBtnNetRegist = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_ent_login);
    if (view != null) {
      viewBtnEntLogin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_bussiness_comfim);
    if (view != null) {
      viewBtnBussinessComfim = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_notify);
    if (view != null) {
      viewBtnNotify = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_bussiness_do);
    if (view != null) {
      viewBtnBussinessDo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_guid);
    if (view != null) {
      viewBtnGuid = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_announce);
    if (view != null) {
      viewTvAnnounce = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_replace_ent);
    if (view != null) {
      viewTvReplaceEnt = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_announce_notify);
    if (view != null) {
      viewTvAnnounceNotify = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onAllClick(v);
        }
      });
    }
    // Last lookup. A view added to the handler needs a field, a lookup here and a matching clear
    // in unbind.
    view = source.findViewById(R.id.tv_namecheck);
    if (view != null) {
      viewTvNamecheck = view;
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
    HomeFragment target = this.target;
    // Checked before anything else, so a repeat call fails at once instead of touching views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener stops the view, which may outlive this binding, from calling the
    // fragment after unbind.
    if (viewBtnAssert != null) {
      viewBtnAssert.setOnClickListener(null);
      viewBtnAssert = null;
    }
    if (viewBtnNetRegist != null) {
      viewBtnNetRegist.setOnClickListener(null);
      viewBtnNetRegist = null;
    }
    if (viewBtnEntLogin != null) {
      viewBtnEntLogin.setOnClickListener(null);
      viewBtnEntLogin = null;
    }
    if (viewBtnBussinessComfim != null) {
      viewBtnBussinessComfim.setOnClickListener(null);
      viewBtnBussinessComfim = null;
    }
    if (viewBtnNotify != null) {
      viewBtnNotify.setOnClickListener(null);
      viewBtnNotify = null;
    }
    if (viewBtnBussinessDo != null) {
      viewBtnBussinessDo.setOnClickListener(null);
      viewBtnBussinessDo = null;
    }
    if (viewBtnGuid != null) {
      viewBtnGuid.setOnClickListener(null);
      viewBtnGuid = null;
    }
    if (viewTvAnnounce != null) {
      viewTvAnnounce.setOnClickListener(null);
      viewTvAnnounce = null;
    }
    if (viewTvReplaceEnt != null) {
      viewTvReplaceEnt.setOnClickListener(null);
      viewTvReplaceEnt = null;
    }
    if (viewTvAnnounceNotify != null) {
      viewTvAnnounceNotify.setOnClickListener(null);
      viewTvAnnounceNotify = null;
    }
    if (viewTvNamecheck != null) {
      viewTvNamecheck.setOnClickListener(null);
      viewTvNamecheck = null;
    }
  }
}
