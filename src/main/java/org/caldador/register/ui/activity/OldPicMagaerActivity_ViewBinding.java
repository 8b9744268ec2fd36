/*
 * Looks up the required RecyclerView rv_content and writes it into the field of
 * OldPicMagaerActivity; unbind later sets that field back to null.
 */
package org.caldador.register.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.caldador.register.nmg.R;

public final class OldPicMagaerActivity_ViewBinding implements Unbinder {
  private OldPicMagaerActivity target;

  @UiThread
  public OldPicMagaerActivity_ViewBinding(OldPicMagaerActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView.
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OldPicMagaerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy lets the field be cleared after this.target is nulled.
    this.target = null;

    target.rv_content = null;
  }
}
