/*
 * Binds the tv_code, tv_type and tv_service_coe text views of a list row to its holder and sets
 * them to null again on unbind. viewHolder is cleared only after every field is reset, so a second
 * unbind throws IllegalStateException.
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
class `EntAuthListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: EntAuthListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: EntAuthListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_code = Utils.findRequiredViewAsType(view, R.id.tv_code, "field 'tv_code'", TextView::class.java)
        viewHolder.tv_type = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'tv_type'", TextView::class.java)
        viewHolder.tv_service_coe = Utils.findRequiredViewAsType(view, R.id.tv_service_coe, "field 'tv_service_coe'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = EntAuthListFragment.ViewHolder::class.java
        // The names must match public holder fields exactly, including tv_service_coe as written.
        // Any mismatch throws NoSuchFieldException and leaves viewHolder set.
        for (name in arrayOf("tv_code", "tv_type", "tv_service_coe")) holderClass.getField(name).set(target, null)
        viewHolder = null
    }
}
