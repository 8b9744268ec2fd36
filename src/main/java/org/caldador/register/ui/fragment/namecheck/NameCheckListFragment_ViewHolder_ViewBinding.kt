/*
 * Binds five views of a NameCheckListFragment holder at construction: four TextViews and one
 * RadioButton. Unbind nulls the same five fields by reflection and then drops the holder, throwing
 * if it was already dropped.
 */
package org.caldador.register.ui.fragment.namecheck

import android.support.annotation.UiThread
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * The row views of item_namecheck_main_nomal; each must exist under its id with the given type.
 */
class `NameCheckListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: NameCheckListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: NameCheckListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
        viewHolder.tv_ap_time = Utils.findRequiredViewAsType(view, R.id.tv_ap_time, "field 'tv_ap_time'", TextView::class.java)
        viewHolder.tv_ex_time = Utils.findRequiredViewAsType(view, R.id.tv_ex_time, "field 'tv_ex_time'", TextView::class.java)
        // rb_check must be a RadioButton in the layout. A CheckBox or another button type under
        // that id makes findRequiredViewAsType throw.
        viewHolder.rb_check = Utils.findRequiredViewAsType(view, R.id.rb_check, "field 'rb_check'", RadioButton::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        for (name in arrayOf("tv_name", "tv_state", "tv_ap_time", "tv_ex_time", "rb_check")) {
            // The array must list the same five names as the init block. A name left out keeps
            // that view referenced after unbind.
            NameCheckListFragment.ViewHolder::class.java.getField(name).set(target, null)
        }
        viewHolder = null
    }
}
