/*
 * Fills the two lateinit views of a GuidSecondListFragment.ViewHolder by id when it is
 * constructed, and clears them again in unbind, which may be called only once.
 */
package org.caldador.register.ui.fragment.allEl

import android.support.annotation.UiThread
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

class `GuidSecondListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: GuidSecondListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: GuidSecondListFragment.ViewHolder? = viewHolder

    init {

        // findRequiredViewAsType throws if the view lacks the id or holds a view of another type,
        // so the row layout must contain both ids.
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.btn_down = Utils.findRequiredViewAsType(view, R.id.btn_down, "field 'btn_down'", Button::class.java)
    }

    override fun unbind() {
        // A second unbind finds viewHolder null and throws.
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = GuidSecondListFragment.ViewHolder::class.java
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("btn_down").set(target, null)
        viewHolder = null
    }
}
