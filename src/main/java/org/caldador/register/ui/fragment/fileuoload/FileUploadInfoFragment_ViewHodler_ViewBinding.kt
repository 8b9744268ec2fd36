/*
 * Binds tv_name and tv_state of a FileUploadInfoFragment.ViewHodler at construction. Unbind nulls
 * both through reflection and then forgets the holder, so calling it again throws.
 */
package org.caldador.register.ui.fragment.fileuoload

import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Each view must exist under its id with the given type, or findRequiredViewAsType throws.
 */
class `FileUploadInfoFragment$ViewHodler_ViewBinding` @UiThread constructor(viewHolder: FileUploadInfoFragment.ViewHodler, view: View) : Unbinder {

    private var viewHolder: FileUploadInfoFragment.ViewHodler? = viewHolder

    init {
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
        viewHolder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = FileUploadInfoFragment.ViewHodler::class.java
        // The array lists the holder's public field names. A newly bound view needs its name added
        // here too, or unbind leaves that view referenced.
        for (name in arrayOf("tv_name", "tv_state")) holderClass.getField(name).set(target, null)
        viewHolder = null
    }
}
