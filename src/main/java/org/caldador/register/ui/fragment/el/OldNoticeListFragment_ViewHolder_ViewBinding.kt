/*
 * Sets the single tv_name view of an OldNoticeListFragment holder at construction and nulls it
 * again in unbind. Unbind then drops the holder and throws if it runs a second time.
 */
package org.caldador.register.ui.fragment.el

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * The row's title view must exist under tv_name as a TextView, or findRequiredViewAsType throws.
 */
class `OldNoticeListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: OldNoticeListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: OldNoticeListFragment.ViewHolder? = viewHolder

    init {

        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        OldNoticeListFragment.ViewHolder::class.java.getField("tv_name").set(target, null)
        // The holder is dropped only after the field is cleared, so if getField fails the binding
        // still holds it.
        viewHolder = null
    }
}
