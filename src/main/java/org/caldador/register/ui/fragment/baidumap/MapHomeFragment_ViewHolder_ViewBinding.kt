/*
 * Fills the holder's name and address views from the tv_poi_name and tv_poi_address ids, then
 * clears them again on unbind. The holder reference is dropped after unbind, so a second call
 * throws IllegalStateException.
 */
package org.caldador.register.ui.fragment.baidumap

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Each view must exist under its id with the given type, or findRequiredViewAsType throws.
 */
class `MapHomeFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: MapHomeFragment.ViewHolder, view: View) : Unbinder {

    private var viewHolder: MapHomeFragment.ViewHolder? = viewHolder

    init {
        // The layout ids differ from the holder field names. The string argument names the field
        // in the exception message if the lookup fails.
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_poi_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_address = Utils.findRequiredViewAsType(view, R.id.tv_poi_address, "field 'tv_address'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = MapHomeFragment.ViewHolder::class.java
        // getField reaches only public fields, so tv_name and tv_address must keep public backing
        // fields with these exact names.
        holderClass.getField("tv_name").set(target, null)
        holderClass.getField("tv_address").set(target, null)
        viewHolder = null
    }
}
