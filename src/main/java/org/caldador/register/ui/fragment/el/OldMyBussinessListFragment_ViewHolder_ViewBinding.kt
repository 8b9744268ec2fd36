/*
 * Fills the four TextView fields of an OldMyBussinessListFragment holder from the row view when
 * the binding is constructed, and unbind nulls them again. The only state is the holder reference.
 * It is set from construction until unbind, and unbind throws if the reference is already null.
 */
package org.caldador.register.ui.fragment.el

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Looks up the four row views of one old business. A missing view or wrong type throws during construction.
 */
class `OldMyBussinessListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: OldMyBussinessListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: OldMyBussinessListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
        viewHolder.tv_type = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'tv_type'", TextView::class.java)
        viewHolder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = OldMyBussinessListFragment.ViewHolder::class.java
        // Each string must match a public field of the holder. A renamed property fails here at
        // run time with NoSuchFieldException, not at compile time.
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("tv_state").set(target, null)
        holderClass.getField("tv_type").set(target, null)
        holderClass.getField("tv_time").set(target, null)
        // The holder is dropped last, so a failing field lookup above leaves it attached and
        // unbind can run again.
        viewHolder = null
    }
}
