/*
 * Fills tv_name and btn_down on an OldGuidSecondListFragment holder from its row view, and unbind
 * later nulls both so the holder stops pointing at them. The class name is the holder's binary
 * name plus _ViewBinding, which is the name ButterKnife looks up by reflection. The binding keeps
 * the holder only until unbind, and a second unbind throws.
 */
package org.caldador.register.ui.fragment.el

import android.support.annotation.UiThread
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Each view must exist under its id with the given type, or findRequiredViewAsType throws.
 */
class `OldGuidSecondListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: OldGuidSecondListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: OldGuidSecondListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.btn_down = Utils.findRequiredViewAsType(view, R.id.btn_down, "field 'btn_down'", Button::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = OldGuidSecondListFragment.ViewHolder::class.java
        // Field names are plain strings here, so renaming a holder property fails only at run
        // time, with NoSuchFieldException from getField.
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("btn_down").set(target, null)
        viewHolder = null
    }
}
