/*
 * Binds tv_name, tv_type and tv_num of a NameCheckDetailFragment holder at construction. In unbind
 * it sets those three public fields back to null before dropping the holder, so a second unbind
 * throws IllegalStateException.
 */
package org.caldador.register.ui.fragment.namecheck

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * The row views of item_namecheck_person_info; each must exist under its id with the given type.
 */
class `NameCheckDetailFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: NameCheckDetailFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: NameCheckDetailFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_type = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'tv_type'", TextView::class.java)
        viewHolder.tv_num = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tv_num'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        for (name in arrayOf("tv_name", "tv_type", "tv_num")) {
            // Each pass looks the field up by name. A name missing from the holder's public fields
            // throws NoSuchFieldException and leaves the holder reference set.
            NameCheckDetailFragment.ViewHolder::class.java.getField(name).set(target, null)
        }
        viewHolder = null
    }
}
