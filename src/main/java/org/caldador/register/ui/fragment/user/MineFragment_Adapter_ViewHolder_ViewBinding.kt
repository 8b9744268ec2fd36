/*
 * Looks up three row views for the holder at construction. In unbind it nulls those public fields
 * by reflection before dropping the holder, so a second unbind throws.
 */
package org.caldador.register.ui.fragment.user

import android.support.annotation.UiThread
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Binds one menu row of MineFragment; v_line is the divider under it.
 */
class `MineFragment$Adapter$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: MineFragment.Adapter.ViewHolder, view: View) : Unbinder {

    private var viewHolder: MineFragment.Adapter.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.iv_icon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'iv_icon'", ImageView::class.java)
        // findRequiredView does no type check, so v_line may be any View; only a missing id
        // throws.
        viewHolder.v_line = Utils.findRequiredView(view, R.id.v_line, "field 'v_line'")
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = MineFragment.Adapter.ViewHolder::class.java
        // Field names are strings, so renaming a holder property fails only when unbind runs.
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("iv_icon").set(target, null)
        holderClass.getField("v_line").set(target, null)
        viewHolder = null
    }
}
