/*
 * Fills the four TextView fields of a ViewHolder by looking up their ids in the row view when it
 * is constructed. unbind clears those fields, and it may run only once per binding.
 */
package org.caldador.register.ui.fragment.allEl

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import org.caldador.register.nmg.R

class `MyBussinessListFragmentNew$ViewHolder_ViewBinding` @UiThread constructor(holder: MyBussinessListFragmentNew.ViewHolder, view: View) : Unbinder {
    private var holder: MyBussinessListFragmentNew.ViewHolder? = null

    init {
        this.holder = holder
        // findRequiredViewAsType throws if the id is missing from the view or names a view that is
        // not a TextView, so a bad layout fails at bind time.
        holder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        holder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
        holder.tv_type = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'tv_type'", TextView::class.java)
        holder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView::class.java)
    }

    override fun unbind() {
        // A second unbind finds holder already null and throws.
        val holder = this.holder ?: throw IllegalStateException("Bindings already cleared.")
        holder.tv_name = null
        holder.tv_state = null
        holder.tv_type = null
        holder.tv_time = null
        this.holder = null
    }
}
