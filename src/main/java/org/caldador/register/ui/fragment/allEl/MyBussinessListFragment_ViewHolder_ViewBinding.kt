/*
 * Fills the four lateinit TextViews of a MyBussinessListFragment.ViewHolder from the given view at
 * construction. unbind clears them through reflection and drops the holder, so it may run only
 * once.
 */
package org.caldador.register.ui.fragment.allEl

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

class `MyBussinessListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: MyBussinessListFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: MyBussinessListFragment.ViewHolder? = viewHolder

    init {

        // Each lookup throws if the id is missing or is not a TextView, so a row layout that lacks
        // any of the four ids fails here.
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
        viewHolder.tv_type = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'tv_type'", TextView::class.java)
        viewHolder.tv_time = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tv_time'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = MyBussinessListFragment.ViewHolder::class.java
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("tv_state").set(target, null)
        holderClass.getField("tv_type").set(target, null)
        holderClass.getField("tv_time").set(target, null)
        // After this, a later unbind throws IllegalStateException from the check above.
        viewHolder = null
    }
}
