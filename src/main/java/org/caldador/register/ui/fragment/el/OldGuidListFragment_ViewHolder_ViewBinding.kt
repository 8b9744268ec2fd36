/*
 * Binds the single name text view of a guide list row to its holder and sets it back to null on
 * unbind. The holder reference is dropped at the end of unbind, so a second call throws
 * IllegalStateException.
 */
package org.caldador.register.ui.fragment.el

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Each view must exist under its id with the given type, or findRequiredViewAsType throws.
 */
class `OldGuidListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: OldGuidListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: OldGuidListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = OldGuidListFragment.ViewHolder::class.java
        // tv_name must be a public field on the holder, or getField throws NoSuchFieldException
        // here.
        holderClass.getField("tv_name").set(target, null)
        viewHolder = null
    }
}
