/*
 * Binds the tv_name, iv_icon and tv_num views of a UserAppFragment adapter holder when
 * constructed. Unbind nulls the three public fields by reflection and then drops the holder, so it
 * works once and throws on a second call.
 */
package org.caldador.register.ui.fragment.user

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
class `UserAppFragment$Adapter$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: UserAppFragment.Adapter.ViewHolder, view: View) : Unbinder {

    /**
     * Non-null from construction until unbind; that null marks the binding as spent.
     */
    private var viewHolder: UserAppFragment.Adapter.ViewHolder? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.iv_icon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'iv_icon'", ImageView::class.java)
        viewHolder.tv_num = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tv_num'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = UserAppFragment.Adapter.ViewHolder::class.java
        // A name that no longer matches a public holder field throws NoSuchFieldException here,
        // after any earlier fields were already nulled.
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("iv_icon").set(target, null)
        holderClass.getField("tv_num").set(target, null)
        viewHolder = null
    }
}
