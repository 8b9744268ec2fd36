/*
 * Binds four text views of a confirmation list row to its holder and clears them on unbind. The
 * holder reference is dropped last, so a repeated unbind throws IllegalStateException instead of
 * clearing the fields twice.
 */
package org.caldador.register.ui.fragment.el

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * The row views of item_confim_item; each must exist under its id as a TextView.
 */
class `ConfimListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: ConfimListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: ConfimListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
        viewHolder.tv_type = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'tv_type'", TextView::class.java)
        viewHolder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        for (name in arrayOf("tv_name", "tv_state", "tv_type", "tv_time")) {
            // Each name must match a public field on the holder. A missing one throws
            // NoSuchFieldException partway through the loop, leaving the earlier fields already
            // cleared and viewHolder still set.
            ConfimListFragment.ViewHolder::class.java.getField(name).set(target, null)
        }
        viewHolder = null
    }
}
