/*
 * Copies the item's two views into a ViewHolder in the constructor and clears them in unbind. A
 * second unbind throws IllegalStateException because holder is already null.
 */
package org.caldador.register.ui.view

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

@Suppress("DEPRECATION")
class `PersonSetView$MyAdapter$ViewHolder_ViewBinding` : Unbinder {
  private var holder:  PersonSetView.MyAdapter.ViewHolder?

  @UiThread constructor(target:PersonSetView.MyAdapter.ViewHolder,source: View) {
    this.holder = target

    // findRequiredView throws if the inflated item lacks this id.
    target.btn_del = Utils.findRequiredView(source, R.id.btn_del, "field 'btn_del'")
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView::class.java)
    
  }

  override fun unbind() {
    val holder = this.holder ?: throw IllegalStateException("Bindings already cleared.")

    holder.btn_del = null
    holder.tv_info = null

    this.holder = null
  }
}
