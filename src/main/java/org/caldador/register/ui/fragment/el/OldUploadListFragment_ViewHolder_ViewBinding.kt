/*
 * Fills five views of an OldUploadListFragment holder from the row view at construction and nulls
 * them in unbind. btn_uplaod and btn_add are bound as TextView, so any TextView subclass, a Button
 * included, passes the type check there. The binding keeps only a reference to the holder, which
 * is dropped at the end of unbind; a repeat unbind throws.
 */
package org.caldador.register.ui.fragment.el

import android.support.annotation.UiThread
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Binds one document row: its name, the picture strip and the three row actions. The data field is set by the fragment, not here.
 */
class `OldUploadListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: OldUploadListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: OldUploadListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        // ll_pics must be a LinearLayout. Any other container type under that id makes
        // construction throw.
        viewHolder.ll_pics = Utils.findRequiredViewAsType(view, R.id.ll_pics, "field 'll_pics'", LinearLayout::class.java)
        viewHolder.btn_uplaod = Utils.findRequiredViewAsType(view, R.id.btn_uplaod, "field 'btn_uplaod'", TextView::class.java)
        viewHolder.btn_add = Utils.findRequiredViewAsType(view, R.id.btn_add, "field 'btn_add'", TextView::class.java)
        viewHolder.tv_manager = Utils.findRequiredViewAsType(view, R.id.tv_manager, "field 'tv_manager'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = OldUploadListFragment.ViewHolder::class.java
        // These strings must keep matching the holder's public fields, btn_uplaod spelling
        // included. A mismatch throws NoSuchFieldException when unbind runs.
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("ll_pics").set(target, null)
        holderClass.getField("btn_uplaod").set(target, null)
        holderClass.getField("btn_add").set(target, null)
        holderClass.getField("tv_manager").set(target, null)
        viewHolder = null
    }
}
