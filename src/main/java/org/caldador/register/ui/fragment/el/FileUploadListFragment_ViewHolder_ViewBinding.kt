/*
 * Binds an upload list row in two levels. The base binding fills the state, must and name views,
 * and the subclass binding adds the file area, the error text and four buttons. Kotlin runs the
 * base init before the subclass init, so the base fields are bound first. Unbinding runs the other
 * way: the subclass clears its own fields and then calls super.unbind, which clears the base
 * fields and drops viewHolder.
 */
package org.caldador.register.ui.fragment.el

import android.support.annotation.CallSuper
import android.support.annotation.UiThread
import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import org.caldador.register.nmg.R

/**
 * Each view must exist under its id with the given type, or findRequiredViewAsType throws.
 * Open, because the PDF row's holder extends this holder and its binding extends this one.
 */
open class `FileUploadListFragment$ViewHolder_ViewBinding` @UiThread constructor(viewHolder: FileUploadListFragment.ViewHolder, view: View) : Unbinder {

    /**
     * The property is protected so the subclass unbind can read the same reference and detect
     * bindings that were already cleared.
     */
    protected var viewHolder: FileUploadListFragment.ViewHolder? = viewHolder

    init {
        viewHolder.tv_state = Utils.findRequiredViewAsType(view, R.id.tv_state, "field 'tv_state'", TextView::class.java)
        viewHolder.tv_must = Utils.findRequiredViewAsType(view, R.id.tv_must, "field 'tv_must'", TextView::class.java)
        viewHolder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView::class.java)
    }

    /**
     * CallSuper marks that an overriding unbind must call this one, because only this method
     * clears the base fields and viewHolder.
     */
    @CallSuper
    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")

        // lateinit properties cannot be set to null from Kotlin, so their public fields are cleared directly
        val holderClass = FileUploadListFragment.ViewHolder::class.java
        for (name in arrayOf("tv_state", "tv_must", "tv_name")) holderClass.getField(name).set(target, null)
        viewHolder = null
    }
}

/**
 * The PDF row: the fields of ViewHolder plus the file buttons.
 */
class `FileUploadListFragment$FileViewHolder_ViewBinding` @UiThread constructor(viewHolder: FileUploadListFragment.FileViewHolder, view: View) : `FileUploadListFragment$ViewHolder_ViewBinding`(viewHolder, view) {

    init {
        // Inside init, viewHolder is the constructor parameter, typed FileViewHolder, which is why
        // its own fields are reachable here. The inherited property has only the base type.
        viewHolder.ll_files = Utils.findRequiredView(view, R.id.ll_files, "field 'll_files'")
        viewHolder.tv_error = Utils.findRequiredViewAsType(view, R.id.tv_error, "field 'tv_error'", TextView::class.java)
        viewHolder.btn_modify = Utils.findRequiredView(view, R.id.btn_modify, "field 'btn_modify'")
        viewHolder.btn_replay = Utils.findRequiredView(view, R.id.btn_replay, "field 'btn_replay'")
        viewHolder.btn_del = Utils.findRequiredView(view, R.id.btn_del, "field 'btn_del'")
        viewHolder.btn_select = Utils.findRequiredView(view, R.id.btn_select, "field 'btn_select'")
    }

    override fun unbind() {
        val target = viewHolder ?: throw IllegalStateException("Bindings already cleared.")
        val holderClass = FileUploadListFragment.FileViewHolder::class.java
        // target is typed as the base holder, but the object behind it is the FileViewHolder
        // passed to the constructor. The FileViewHolder fields can therefore be set on it by
        // reflection.
        for (name in arrayOf("ll_files", "tv_error", "btn_modify", "btn_replay", "btn_del", "btn_select")) holderClass.getField(name).set(target, null)
        super.unbind()
    }
}
