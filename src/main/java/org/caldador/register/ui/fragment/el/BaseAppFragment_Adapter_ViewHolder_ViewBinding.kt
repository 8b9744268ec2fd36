package org.caldador.register.ui.fragment.el

import android.support.annotation.UiThread
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Each view must exist under its id with the given type, or findRequiredViewAsType throws.
 */
class `BaseAppFragment$Adapter$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: BaseAppFragment.Adapter.ViewHolder, view: View) : Unbinder {

    private var viewHolder: BaseAppFragment.Adapter.ViewHolder? = viewHolder

    init {
        viewHolder.iv_icon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'iv_icon'", ImageView::class.java)
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_num = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tv_num'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = BaseAppFragment.Adapter.ViewHolder::class.java
        for (name in arrayOf("iv_icon", "tv_name", "tv_num")) holderClass.getField(name).set(target, null)
        viewHolder = null
    }
}
