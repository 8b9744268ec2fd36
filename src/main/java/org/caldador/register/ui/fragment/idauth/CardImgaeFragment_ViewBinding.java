/*
 * Wires four required buttons in the fragment's layout, play, replay, next and use, each to the
 * fragment method of the same name through a debounced click listener. The constructor looks them
 * up in that order under source and stores each view. unbind first nulls target, so a repeated
 * unbind throws, and then reverses the wiring by removing every listener and nulling every view
 * field.
 */
package org.caldador.register.ui.fragment.idauth;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class CardImgaeFragment_ViewBinding implements Unbinder {
  private CardImgaeFragment target;

  private View playButton;

  private View replayButton;

  private View nextButton;

  private View useButton;

  /**
   * Must run on the UI thread. If, say, btn_next is missing, play and replay already carry
   * listeners when findRequiredView throws.
   */
  @UiThread
  public CardImgaeFragment_ViewBinding(final CardImgaeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_play, "method 'play'");
    playButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.play(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_replay, "method 'replay'");
    replayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.replay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'next'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use, "method 'use'");
    useButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.use(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners matters because each anonymous listener captures the fragment and
    // would otherwise keep it reachable from the views.
    playButton.setOnClickListener(null);
    playButton = null;
    replayButton.setOnClickListener(null);
    replayButton = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
    useButton.setOnClickListener(null);
    useButton = null;
  }
}
